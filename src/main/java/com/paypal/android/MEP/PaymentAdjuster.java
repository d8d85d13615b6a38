package com.paypal.android.MEP;

public interface PaymentAdjuster {

	/**
	 * Same parameters as PayPalPaymentDelegate.AdjustAmounts, with a lower-case method name.
	 */
	public com.paypal.android.MEP.MEPAmounts adjustAmount(com.paypal.android.MEP.MEPAddress ma, String payKey, float currentTaxAmount, float currentShippingAmount, float currentTotalAmount);
}
