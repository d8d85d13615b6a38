/*
 * Server settings read once when the class loads. The CDN URL is derived from the server address
 * at that moment, so it is null if the address is malformed.
 */
package com.jalvedex.base;

import com.jalvedex.utils.WebUtils;

import java.net.URL;

public class PapayaConfigBase {

	/** The Papaya server; the system property "papaya.server" points it elsewhere. */
	public static String DEFAULT_WEB_ADDRESS = System.getProperty("papaya.server", "http://localhost:8765/");
	public static URL DEFAULT_CDN_WEB_URL = WebUtils.createURL(DEFAULT_WEB_ADDRESS + "cdn/", null);
	public static final int VERSION = 163;
	public static final String LANG = "en";
	public static final String PACKAGE_NAME = "com.jalvedex";
}
