/*
 * Sets up the SDK's shared state in one initialize call: the application context, a WebCache in
 * the app's cache folder, a WebDispatcher with its download thread, the device ids and GCM. The
 * other static methods read that context, so calling them before initialize fails with a
 * NullPointerException; isInitialized tells whether it ran. Lookups by resource name go through
 * RR.
 */
package com.jalvedex;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.gcm.PPYGCMManager;
import com.jalvedex.base.RR;
import com.jalvedex.social.internal.SocialSessionInternal;
import com.jalvedex.utils.SysUtils;
import com.jalvedex.web.WebCache;
import com.jalvedex.web.WebDispatcher;

import java.io.File;

/**
 * Entry point of the SDK: holds the application context and the shared web cache and dispatcher.
 */
public class Papaya {

	public static WebDispatcher webDispatcher;
	private static Context applicationContext;

	/**
	 * Must run before any other SDK call; the app's start calls it.
	 */
	public static void initialize(Context ctx) {
		// The application context is kept rather than the calling activity, so the static field
		// outlives no screen; every later step uses it.
		applicationContext = ctx.getApplicationContext();
		CacheManagerBase.webCache = new WebCache(new File(applicationContext.getCacheDir(), "papaya_web"),
				applicationContext.getAssets());
		webDispatcher = new WebDispatcher();
		SysUtils.initialize(applicationContext);
		PPYGCMManager.initialize(applicationContext);
	}

	public static boolean isInitialized() {
		return applicationContext != null;
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static SocialSessionInternal getSession() {
		return SocialSessionInternal.getInstance();
	}

	public static String getString(int id) {
		return applicationContext.getString(id);
	}

	public static String getString(String name) {
		return getString(RR.stringID(name));
	}

	public static Drawable getDrawable(String name) {
		return applicationContext.getResources().getDrawable(RR.drawableID(name));
	}
}
