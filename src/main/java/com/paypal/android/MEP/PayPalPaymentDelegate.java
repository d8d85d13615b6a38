package com.paypal.android.MEP;

/**
 * <p>
 * The PayPalPaymentDelegate interface receives the outcome of a payment and
 * lets a developer adjust a payment to reflect the payer's shipping address.
 * </p><p>
 * Using the AdjustAmounts method, a developer can calculate the 
 * tax amount and shipping charge for the payer's shipping address  
 * and return them wrapped in a new MEPAmounts instance. 
 * </p>
 */
public interface PayPalPaymentDelegate {
	/**
	 * Called when the payment was canceled by the end user.
	 */
	public void paymentCanceled();
	/**
	 * Called when the payment fails or an error occurs.
	 * 
	 * @param paymentStatus
	 *            The status of the failed payment.
	 * @param correlationID
	 *            A string that describes the failed transaction.
	 */
	public void paymentFailed(String paymentStatus, String correlationID);
	/**
	 * Called when the payment succeeded.
	 * 
	 * @param payKey
	 *            The PayKey corresponding to the PayPal API payment.
	 */
	public void paymentSucceeded(String payKey);
	/**
	 * Implement this method to adjust payment amounts.
	 * 
	 * @param shippingAddress
	 *            The customer shipping Address.
	 * @param payKey
	 *            The PayPal payKey or initial authorization.
	 * @param currentTaxAmount
	 *            The current tax amount.
	 * @param currentShippingAmount
	 *            The current shipping amount.
	 * @param currentTotalAmount
	 *            The current total amount.
	 * @return A new MEPAmounts object, reflecting the adjusted payment amounts.
	 */
	public MEPAmounts AdjustAmounts(MEPAddress shippingAddress, String payKey, float currentTaxAmount, float currentShippingAmount, float currentTotalAmount);
}
