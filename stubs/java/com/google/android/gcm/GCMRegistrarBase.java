// Stand-in for Google's GCM client library (not served): the device check.
package com.google.android.gcm;

import android.content.Context;
import android.os.Build;

public class GCMRegistrarBase {

	/** GCM needs Android 2.2 (API 8) or newer. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API level 8");
	}
}
