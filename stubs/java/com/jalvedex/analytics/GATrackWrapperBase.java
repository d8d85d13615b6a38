// Stand-in for the analytics service (not to be had here): page views and events are written to
// the log (tag "GATrack") instead of being sent.
package com.jalvedex.analytics;

import android.util.Log;

public class GATrackWrapperBase {

	public static void trackPageView(String page) {
		Log.i("GATrack", "page " + page);
	}

	public static void trackEvent(String category, String action, String label, int value) {
		Log.i("GATrack", "event " + category + " " + action + " " + label + " " + value);
	}
}
