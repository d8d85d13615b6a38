/*
 * Sends the device's registration id to the server's gcm/register and gcm/unregister paths as form
 * posts, and records each success through GCMRegistrar.setRegisteredOnServer. Call savePPYInfo
 * before register, because register sends the stored api key and uid. Before that call the key
 * goes out as an empty value and uid as 0. Failures are logged and turned into a false result,
 * never thrown.
 */
package com.google.android.gcm;

import android.content.Context;

import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.utils.LogUtils;
import com.jalvedex.utils.WebUtils;

/**
 * Registers the device's GCM id with the Papaya server, for the saved api key and user.
 */
public final class ServerUtilities {

	private static String apiKey;
	private static int uid;

	public static void savePPYInfo(Context context, String key, int userID) {
		apiKey = key;
		uid = userID;
	}

	/** true when the server took the registration; it is then marked registered on server. */
	public static boolean register(Context context, String regId) {
		try {
			WebUtils.post(PapayaConfigBase.DEFAULT_WEB_ADDRESS + "gcm/register", "regId=" + WebUtils.encode(regId)
					+ "&api_key=" + WebUtils.encode(apiKey) + "&uid=" + uid);
			// This line runs only when post returned normally, that is, when the server answered
			// HTTP 200.
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		} catch (Exception e) {
			LogUtils.w(e, "failed to register %s on the server", regId);
			return false;
		}
	}

	public static void unregister(Context context, String regId) {
		try {
			WebUtils.post(PapayaConfigBase.DEFAULT_WEB_ADDRESS + "gcm/unregister", "regId=" + WebUtils.encode(regId));
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (Exception e) {
			LogUtils.w(e, "failed to unregister %s on the server", regId);
		}
	}
}
