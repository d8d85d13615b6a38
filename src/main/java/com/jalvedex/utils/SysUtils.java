/*
 * Reads the device ids when the SDK starts; both are empty strings until initialize runs. Without
 * permission for the phone id, the SecurityException is logged and TELE_DEVICE_ID keeps its
 * earlier value.
 */
package com.jalvedex.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class SysUtils {

	public static String TELE_DEVICE_ID = "";
	public static String ANDROID_ID = "";

	public static void initialize(Context ctx) {
		ANDROID_ID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			TELE_DEVICE_ID = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			LogUtils.w("no device id: %s", e);
		}
	}
}
