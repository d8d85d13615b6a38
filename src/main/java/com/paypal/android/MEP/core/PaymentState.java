/*
 * Keeps the flow state in a static field and passes every change to the open PayPalActivity, if
 * there is one; with none open, the change is only stored.
 */
package com.paypal.android.MEP.core;

import com.paypal.android.MEP.PayPalActivity;

/** The payment flow's state; 4 is a fatal error. */
public class PaymentState {

	private static int state;

	public static int getState() {
		return state;
	}

	public static void setState(int newState) {
		state = newState;
		if (PayPalActivity.currentActivity != null)
			PayPalActivity.currentActivity.onStateChanged(newState);
	}
}
