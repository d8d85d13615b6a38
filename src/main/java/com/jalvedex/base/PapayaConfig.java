/*
 * Adds an offline-notification switch to the base settings; the switch starts on.
 */
package com.jalvedex.base;

public class PapayaConfig extends PapayaConfigBase {

	/** Turned off once the device is registered for GCM on the Papaya server. */
	public static boolean ENABLE_OFFLINE_NOTIFICATION = true;
}
