/*
 * Callback that returns adjusted amounts for a shipping address and current totals.
 */
package com.paypal.android.MEP;

public interface PaymentAdjuster {

	public MEPAmounts adjustAmount(MEPAddress shippingAddress, String payKey, float currentTaxAmount, float currentShippingAmount, float currentTotalAmount);
}
