/*
 * A lazily created, process-wide settings object for the payment library. It holds the payment
 * type, the delegate that PayPalActivity.paymentFailed calls, and one pay button. getInstance is
 * synchronized, so concurrent first calls still make a single instance.
 */
package com.paypal.android.MEP;

import android.content.Context;

import com.paypal.android.ui.StateButton;

/** The library's settings for the app: payment type, pay button and delegate. */
public final class PayPal {

	private static PayPal instance;
	private int paymentType;
	private StateButton paymentButton;
	private PayPalPaymentDelegate delegate;

	public static synchronized PayPal getInstance() {
		if (instance == null)
			instance = new PayPal();
		return instance;
	}

	/** 2 lets a sender-borne fee into the totals. */
	public int get_paymentType() {
		return paymentType;
	}

	public void set_paymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	/**
	 * The pay button, made inactive on the first call with a context; later calls return it.
	 */
	public StateButton getPaymentButton(int buttonType, Context context, int textType) {
		// A null context before the button exists returns null. Once the button is made, the same
		// object comes back whatever the arguments are.
		if (paymentButton == null && context != null) {
			paymentButton = new StateButton(context);
			paymentButton.setText("PayPal");
			paymentButton.setActive(false);
		}
		return paymentButton;
	}

	public PayPalPaymentDelegate getPaymentDelegate() {
		return delegate;
	}

	public void setPaymentDelegate(PayPalPaymentDelegate delegate) {
		this.delegate = delegate;
	}
}
