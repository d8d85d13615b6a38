/*
 * Resolves resource names to ids at run time through Resources.getIdentifier in the host app's
 * package, with one method per resource type. It needs Papaya.initialize to have run. An unknown
 * name gives 0, which Resources lookups then reject.
 */
package com.jalvedex.base;

import android.content.Context;

import com.jalvedex.Papaya;

/**
 * Resource ids looked up by name, so that the SDK runs in whatever package the host app has.
 */
public class RR {

	private static int get(String name, String type) {
		Context ctx = Papaya.getApplicationContext();
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int id(String name) {
		return get(name, "id");
	}

	public static int layoutID(String name) {
		return get(name, "layout");
	}

	public static int stringID(String name) {
		return get(name, "string");
	}

	public static int styleID(String name) {
		return get(name, "style");
	}

	public static int drawableID(String name) {
		return get(name, "drawable");
	}
}
