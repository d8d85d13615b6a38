/*
 * A single shared instance whose getters read GameConfig on every call, so changes there show at
 * once. getSocialConfig returns the same object.
 */
package com.jalvedex.social.internal;

import com.jalvedex.game.GameConfig;
import com.jalvedex.social.PPYSNSRegion;

/** The app's social settings, read from GameConfig. */
public class SocialInternalBase {

	private static final SocialInternalBase instance = new SocialInternalBase();

	public static SocialInternalBase getInstance() {
		return instance;
	}

	public String getApiKey() {
		return GameConfig.API_KEY;
	}

	public SocialInternalBase getSocialConfig() {
		return this;
	}

	public PPYSNSRegion getSNSRegion() {
		return GameConfig.REGION;
	}
}
