/*
 * Events a dialog raises to its SignalReceiver.
 */
package com.jalvedex.view.charge;

public enum Signal {

	CLOSE,
	REFRESH,
	OTHER;
}
