// Stand-in for Google's GCM client library (not served). It keeps the registration id and the
// registered-on-server flag, and acts as the GCM service would: register hands a fresh id, and
// unregister its removal, to the app's GCM service as a registration intent.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/** GCM needs Android 2.2 (API 8) or newer. */
	public static void checkDevice(Context context) {
		// Only the API level is checked here; the real library also throws when the Google
		// Services Framework package is missing.
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API level 8");
	}

	/** The app must declare a service for the GCM intents. */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
		if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty())
			throw new IllegalStateException("No service handles " + ACTION_RECEIVE);
	}

	/**
	 * This ignores senderIds and sends the app's own service a random UUID, whereas the real
	 * library gets the id from Google's GCM servers.
	 */
	public static void register(Context context, String... senderIds) {
		context.startService(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName())
				.putExtra("registration_id", UUID.randomUUID().toString()));
	}

	public static void unregister(Context context) {
		context.startService(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName())
				.putExtra("unregistered", context.getPackageName()));
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}
}
