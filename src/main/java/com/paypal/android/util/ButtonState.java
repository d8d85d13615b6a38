/*
 * Reports whether PayPal's payment button exists and is enabled; a null button counts as disabled.
 */
package com.paypal.android.util;

import com.paypal.android.MEP.PayPal;
import com.paypal.android.ui.StateButton;

public class ButtonState {

	/** Whether the app's pay button is active. */
	public static boolean isEnabled() {
		StateButton button = PayPal.getInstance().getPaymentButton(-1, null, -1);
		return button != null && button.isEnabled();
	}
}
