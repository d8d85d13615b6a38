/*
 * Logs under one fixed tag. The message is run through String.format only when arguments are
 * passed, so a message without arguments may hold a literal percent sign.
 */
package com.jalvedex.utils;

import android.util.Log;

public class LogUtils {

	public static final boolean D = true;
	private static final String TAG = "Papaya";

	private static String format(String fmt, Object... args) {
		// For example, d("50%") logs 50% unchanged, while d("%d%%", 50) formats to 50%.
		return args.length == 0 ? fmt : String.format(fmt, args);
	}

	public static void d(String fmt, Object... args) {
		Log.d(TAG, format(fmt, args));
	}

	public static void i(String fmt, Object... args) {
		Log.i(TAG, format(fmt, args));
	}

	public static void w(String fmt, Object... args) {
		Log.w(TAG, format(fmt, args));
	}

	public static void w(Throwable t, String fmt, Object... args) {
		Log.w(TAG, format(fmt, args), t);
	}

	public static void e(String fmt, Object... args) {
		Log.e(TAG, format(fmt, args));
	}

	public static void e(Throwable t, String fmt, Object... args) {
		Log.e(TAG, format(fmt, args), t);
	}
}
