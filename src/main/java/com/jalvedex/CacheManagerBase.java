/*
 * Holds the WebCache that Papaya.initialize creates; getWebCache returns null until that has run.
 */
package com.jalvedex;

import com.jalvedex.web.WebCache;

public class CacheManagerBase {

	/** Set by Papaya.initialize. */
	static WebCache webCache;

	public static WebCache getWebCache() {
		return webCache;
	}
}
