// Stand-in for the analytics service: the same calls as GATrackWrapperBase, which logs them.
package com.jalvedex.analytics;

public class GATrackWrapper extends GATrackWrapperBase {
}
