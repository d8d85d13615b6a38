/*
 * The region defaults to GLOBAL. The api key is read when the class loads and can be set through
 * the system property.
 */
package com.jalvedex.game;

import com.jalvedex.social.PPYSNSRegion;

/** The game's own settings. */
public class GameConfig {

	public static PPYSNSRegion REGION = PPYSNSRegion.GLOBAL;
	public static String API_KEY = System.getProperty("papaya.api_key", "papaya-demo-key");
}
