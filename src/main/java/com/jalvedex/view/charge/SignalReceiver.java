/*
 * Callback that InputDialog.raiseSignal hands each Signal to.
 */
package com.jalvedex.view.charge;

public interface SignalReceiver {

	void handleSignal(Signal s);
}
