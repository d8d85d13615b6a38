package com.paypal.android.MEP;

import com.paypal.android.MEP.core.ResponseStore;
import com.paypal.android.util.App;
import com.paypal.android.util.ButtonState;
import com.paypal.android.util.StringUtil;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * 
 * <table border="0" cellspacing="0" cellpadding="8" summary="The table of
 * contents for this page includes four sections: <i>Setting Properties,
 * Showing Payment Charges, Perform Simple Validation,</i> and
 * <i>Comparing PayPalPayment Properties.</i>">
 * <tr>
 * <td>
 * <b>Setting Properties</b>
 * </td>
 * </tr>
 * <tr>
 * <td>
 * Use the following methods to set <code>PayPalPayment</code> properties:<br/>
 * <ul>
 * <li><a href="#setAmount(float)"><code>PayPalPayment.setAmount(float)</code></a></li>
 * <li><a href="#setCurrency(java.lang.String)"><code>PayPalPayment.setCurrency(String)</code></a></li>
 * <li><a href="#setFee(float)"><code>PayPalPayment.setFee(float)</code></a></li>
 * <li><a href="#setItemDescription(java.lang.String)"><code>PayPalPayment.setItemDescription(String)</code></a></li>
 * <li><a href="#setMerchantName(java.lang.String)"><code>PayPalPayment.setMerchantName(String)</code></a></li>
 * <li><a href="#setRecipient(java.lang.String)"><code>PayPalPayment.setRecipient(String)</code></a></li>
 * <li><a href="#setShipping(float)"><code>PayPalPayment.setShipping(float)</code></a></li>
 * <li><a href="#setTax(float)"><code>PayPalPayment.setTax(float)</code></a></li>
 * <li><a href="#setSenderEmail(java.lang.String)"><code>PayPalPayment.setSenderEmail(String)</code></a></li>
 * </ul>
 * Use the following methods to get these <code>PayPalPayment</code>
 * properties:<br/>
 * <ul>
 * <li><a href="#getAmount()"><code>PayPalPayment.getAmount()</code></a></li>
 * <li><a href="#getAmountString()"><code>PayPalPayment.getAmountString()</code></a></li>
 * <li><a href="#getCurrency()"><code>PayPalPayment.getCurrency()</code></a></li>
 * <li><a href="#getFee()"><code>PayPalPayment.getFee()</code></a></li>
 * <li><a href="#getItemDescription()"><code>PayPalPayment.getItemDescription()</code></a></li>
 * <li><a href="#getMerchantName()"><code>PayPalPayment.getMerchantName()</code></a></li>
 * <li><a href="#getRecipient()"><code>PayPalPayment.getRecipient()</code></a></li>
 * <li><a href="#getShipping()"><code>PayPalPayment.getShipping()</code></a></li>
 * <li><a href="#getShippingString()"><code>PayPalPayment.getShippingString()</code></a></li>
 * <li><a href="#getTax()"><code>PayPalPayment.getTax()</code></a></li>
 * <li><a href="#getTaxString()"><code>PayPalPayment.getTaxString()</code></a></li>
 * <li><a href="#getSenderEmail()"><code>PayPalPayment.getSenderEmail()</code></a></li>
 * </ul>
 * </td>
 * </tr>
 * 
 * <tr>
 * <td>
 * <b>Showing Payment Charges</b>
 * </td>
 * </tr>
 * <tr>
 * <td>
 * Use the following methods to get the total charges of a payment:<br/>
 * <ul>
 * <li><a href="#getTotal()"><code>PayPalPayment.getTotal()</code></a></li>
 * <li><a href="#getTotalString()"><code>PayPalPayment.getTotalString()</code></a></li>
 * </ul>
 * </td>
 * </tr>
 * 
 * <tr>
 * <td>
 * <b>Perform Simple Validation</b>
 * </td>
 * </tr>
 * <tr>
 * <td>
 * Developers can use the following methods to perform some simple client side
 * validation:<br/>
 * <ul>
 * <li><a href="#isValidPayment()"><code>PayPalPayment.isValidPayment()</code></a></li>
 * <li><a href="#isButtonEnabled()"><code>PayPalPayment.isButtonEnabled()</code></a></li>
 * </ul>
 * </td>
 * </tr>
 * 
 * <tr>
 * <td>
 * <b>Comparing PayPalPayment Properties</b>
 * An extra method is available to compare property values in a 
 * <code>PayPalPayment</code> object with property values in other 
 * <code>PayPalPayment</code> objects.
 * </td>
 * </tr>
 * <tr>
 * <td>
 * Developers can use the following method to compare property values:<br/>
 * <ul>
 * <li><a href="#compare(com.paypal.android.MEP.PayPalPayment)"><code>PayPalPayment.compare(PayPalPayment)</code></a></li>
 * </ul>
 * </td>
 * </table>
 */
public final class PayPalPayment implements Serializable {
	/**
	 * Changing this value stops earlier serialized payments from being read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The change flags are distinct bits (1, 2, 4 … 64) so that compare can OR several together;
	 * e.g. amount and tax differing gives 1 | 4 = 5.
	 */
	public static final int PAYMENT_SAME = 0; // No properties changed.
	public static final int PAYMENT_AMOUNT_CHANGED = 1; // Payment amount changed.
	public static final int PAYMENT_CURRENCY_CHANGED = PAYMENT_AMOUNT_CHANGED << 1; // Payment currency changed.
	public static final int PAYMENT_TAX_CHANGED = PAYMENT_CURRENCY_CHANGED << 1; // Payment tax changed.
	public static final int PAYMENT_SHIPPING_CHANGED = PAYMENT_TAX_CHANGED << 1; // Payment shipping total changed.
	public static final int PAYMENT_RECIPIENT_CHANGED = PAYMENT_SHIPPING_CHANGED << 1; // Payment recipient changed.
	public static final int PAYMENT_ITEM_DESC_CHANGED = PAYMENT_RECIPIENT_CHANGED << 1; // Payment item description changed.
	public static final int PAYMENT_MERCHANT_CHANGED = PAYMENT_ITEM_DESC_CHANGED << 1; // Recipient merchant name changed.
	/**
	 * Compare properties in the current <code>PayPalPayment</code> object with corresponding 
	 * properties in a specified <code>PayPalPayment</code> object. 
	 * 
	 * @param p  The other <code>PayPalPayment</code> object.
	 * @return  A bit mask of the <code>PAYMENT_*_CHANGED</code> flags for the 
	 * properties that differ, or <code>PAYMENT_SAME</code>.
	 */
	public final int compare(PayPalPayment p) {
		// Starts at zero, so a result of PAYMENT_SAME means no checked property differed.
		int flags = PAYMENT_SAME;
		
		// Float amounts are compared exactly, with no tolerance.
		if (p.amount != this.amount) {
			flags |= PAYMENT_AMOUNT_CHANGED;
		}
		
		if (differs(p.currency, this.currency)) {
			flags |= PAYMENT_CURRENCY_CHANGED;
		}
		
		if (p.tax != this.tax) {
			flags |= PAYMENT_TAX_CHANGED;
		}
		
		if (p.shipping != this.shipping) {
			flags |= PAYMENT_SHIPPING_CHANGED;
		}
		
		if (differs(p.recipient, this.recipient)) {
			flags |= PAYMENT_RECIPIENT_CHANGED;
		}
		
		if (differs(p.itemDescription, this.itemDescription)) {
			flags |= PAYMENT_ITEM_DESC_CHANGED;
		}
		
		if (differs(p.merchantName, this.merchantName)) {
			flags |= PAYMENT_MERCHANT_CHANGED;
		}
		
		return flags;
	}

	private static boolean differs(String a, String b) {
		return a == null ? b != null : !a.equals(b);
	}
	
	/**
	 * Set the recipient merchant name for the receiver of the payment. 
	 * 
	 * @param merchantName  The name of the merchant.
	 */
	public final void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	/**
	 * Set the recipient email address or phone number for the payment. <br/>
	 * <b>Important:</b> Unless you set the merchantName with 
	 * <a href="#setMerchantName(java.lang.String)"><code>setMerchantName(String)</code></a>,
	 * the recipient string is used to populate this field.
	 * 
	 * @param recipient  The name, email address, or phone number of the 
	 * payment's recipient.
	 */
	public final void setRecipient(String recipient) {
		// The merchant name falls back to the recipient only while it is null or empty. Calling
		// setMerchantName before or after this keeps the explicit name.
		this.recipient = recipient;
		
		if (merchantName == null || merchantName.length() <= 0) {
			this.merchantName = recipient;
		}
	}
	/**
	 * Set the monetary amount of the payment. This value should not include
	 * any charges for tax, shipping, or fees. 
	 * 
	 * @param amount  The amount of the payment before tax or shipping. 
	 * When making allowances for tax or shipping, use 
	 * <a href="#setTax(float)"><code>setTax(float)</code></a> or
	 * <a href="#setShipping(float)"><code>setShipping(float)</code></a> instead.
	 */
	public final void setAmount(float amount) {
		this.amount = amount;
	}
	/**
	 * Set the monetary amount of the payment. This value should not include
	 * any charges for tax, shipping, or fees. 
	 * 
	 * @param amountStr  The amount of the payment before tax or shipping. 
	 * When making allowances for tax or shipping, use 
	 * <a href="#setTax(java.lang.String)"><code>setTax(String)</code></a> or
	 * <a href="#setShipping(java.lang.String)"><code>setShipping(String)</code></a> instead.
	 */
	public final void setAmount(String amountStr) {
		// A null string or text that is not a number throws, and the amount is left unchanged.
		this.amount = Float.parseFloat(amountStr);
	}
	/**
	 * Set the currency of the payment. The currency is formatted as an
	 * ISO 4217 currency code.
	 * 
	 * @param currency  The currency of the payment; it is stored in upper case.
	 */
	public final void setCurrency(String currency) {
		// A null currency throws here. Case is changed with the US locale, whatever the default,
		// e.g. "usd" becomes "USD".
		this.currency = currency.toUpperCase(Locale.US);
	}
	/**
	 * Set the fee amount for this payment.
	 * 
	 * @param fee  The fee for the payment.
	 */
	public final void setFee(float fee) {
		this.fee = fee;
	}
	/**
	 * Set the fee amount for this payment.
	 * 
	 * @param feeStr  The fee for the payment.
	 */
	public final void setFee(String feeStr) {
		this.fee = Float.parseFloat(feeStr);
	}
	/**
	 * Set the tax for this payment.
	 * 
	 * @param tax  The tax for this payment.
	 */
	public final void setTax(float tax) {
		this.tax = tax;
	}
	/**
	 * Set the tax for this payment.
	 * 
	 * @param taxStr  The tax for this payment.
	 */
	public final void setTax(String taxStr) {
		this.tax = Float.parseFloat(taxStr);
	}
	/**
	 * Set the payment's shipping amount.
	 * 
	 * @param shipping  The shipping amount for this payment.
	 */
	public final void setShipping(float shipping) {
		this.shipping = shipping;
	}
	/**
	 * Set the payment's shipping amount.
	 * 
	 * @param shippingStr  The shipping amount for this payment.
	 */
	public final void setShipping(String shippingStr) {
		this.shipping = Float.parseFloat(shippingStr);
	}
	/**
	 * Set the sender's email address.
	 * 
	 * @param senderEmail  The sender's email address.
	 */
	public final void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}
	/**
	 * Set the item description for the payment.
	 * 
	 * @param desc  The item description for the payment.
	 */
	public final void setItemDescription(String desc) {
		this.itemDescription = desc;
	}
	/**
	 * Get the merchant name of this payment's recipient.
	 * 
	 * @return  The name of the merchant.
	 */
	public final String getMerchantName() {
		return merchantName;
	}
	/**
	 * Get the recipient's email address for this payment.
	 * 
	 * @return  The recipient's email address.
	 */
	public final String getRecipient() {
		return recipient;
	}
	/**
	 * Get the amount for this payment. 
	 * 
	 * @return  The monetary amount paid before tax or shipping. 
	 */
	public final float getAmount() {
		// Return the payment amount before taxes, shipping and fees
		return amount;
	}
	/**
	 * Get the amount for this payment, 
	 * formatted for the currency type.
	 * 
	 * @return	A string representing the monetary amount paid
	 * before taxes, shipping, and fees, formatted for the specified currency.
	 */
	public final String getAmountString() {
		// Return the payment amount before taxes, shipping and fees
		return App.CurNumFmtStr(amount, currency);
	}
	/**
	 * Get the fee amount for this payment.
	 * 
	 * @return  The fee for this payment.
	 */
	public final float getFee() {
		return fee;
	}
	/**
	 * Get the tax for this payment.
	 * 
	 * @return  The tax for this payment.
	 */
	public final float getTax() {
		return tax;
	}
	/**
	 * Get the tax for this payment, formatted for the 
	 * currency type.
	 * 
	 * @return  The tax amount for this payment, formatted for the 
	 * currency
	 */
	public final String getTaxString() {
		// Return the tax amount
		return App.CurNumFmtStr(tax, currency);
	}
	/**
	 * 
	 * Get the total amount to be charged for this payment. This total amount 
	 * includes any charges for tax and shipping, and the fee when the
	 * sender bears it. 
	 * 
	 * @return  The total amount of the payment.
	 */
	public final float getTotal() {
		// The fee is added only for payment type 2 when the first PricingDetails entry names the
		// sender as fee bearer. Otherwise the total is amount + tax + shipping, e.g. 10 + 1 + 2 =
		// 13, or 13.5 with a fee of 0.5.
		boolean bAddFeeToTotal = false;
		PayPal pp = PayPal.getInstance();
		
		if ((pp.get_paymentType() == 2)
				&& (ResponseStore.responseData != null)) {
			// PricingDetails is assumed to hold a Vector of string tables, and only the first
			// entry is read.
			@SuppressWarnings("unchecked")
			Vector<Hashtable<String, String>> pd =
			(Vector<Hashtable<String, String>>)ResponseStore.responseData.get("PricingDetails");
			
			if (pd != null) {
				Hashtable<String, String> details = pd.get(0);
				
				if (details != null) {
					String feeBearer = details.get("FeeBearer");
					
					if (feeBearer.equals("ApplyFeeToSender")) {
						bAddFeeToTotal = true;
					}
				}
			}
		}
		
		return bAddFeeToTotal
				? amount + tax + shipping + fee : amount + tax + shipping;
	}
	/**
	 * Get the total amount to be charged for this payment. This total amount 
	 * includes any charges for tax and shipping, and the fee when the
	 * sender bears it, formatted for the currency type. 
	 * 
	 * @return  The total amount of the payment, formatted for the 
	 * currency type.
	 */
	public final String getTotalString() {
		// Same fee rule as getTotal. In addition, the fee is left out when the device's default
		// locale country is Germany or Italy. So this string can differ from getTotal for the same
		// payment.
		boolean bAddFeeToTotal = false;
		PayPal pp = PayPal.getInstance();
		
		if ((pp.get_paymentType() == 2)
				&& (ResponseStore.responseData != null)) {
			@SuppressWarnings("unchecked")
			Vector<Hashtable<String, String>> pd =
			(Vector<Hashtable<String, String>>)ResponseStore.responseData.get("PricingDetails");
			
			if (pd != null) {
				Hashtable<String, String> details = pd.get(0);
				
				if (details != null) {
					// The device's default locale decides this, not the payment currency or the
					// recipient.
					String countryCode = Locale.getDefault().getISO3Country();
					
					// do not apply fee in Germany or Italy
					boolean bGermanyOrItaly = (Locale.GERMANY.getISO3Country().compareTo(countryCode) == 0)
							|| (Locale.ITALY.getISO3Country().compareTo(countryCode) == 0);
					String feeBearer = details.get("FeeBearer");
					
					if (feeBearer.equals("ApplyFeeToSender") && !bGermanyOrItaly) {
						bAddFeeToTotal = true;
					}
				}
			}
		}
		
		return bAddFeeToTotal
				? App.CurNumFmtStr(amount + tax + shipping + fee, currency)
				: App.CurNumFmtStr(amount + tax + shipping, currency);
	}
	/**
	 * Get the shipping amount for this payment.
	 * 
	 * @return  The shipping amount for this payment.
	 */
	public final float getShipping() {
		return shipping;
	}
	/**
	 * The shipping amount for this payment, formatted for the 
	 * currency type.
	 * 
	 * @return  The total shipping amount for this payment, formatted for the 
	 * currency.
	 */
	public final String getShippingString() {
		return App.CurNumFmtStr(shipping, currency);
	}
	/**
	 * Get the currency for this payment.
	 * 
	 * @return  The currency of the payment, formatted as an
	 * ISO 4217 currency code.
	 */
	public final String getCurrency() {
		return currency;
	}
	/**
	 * Get the item description of this payment.
	 * 
	 * @return  The item description of the payment.
	 */
	public final String getItemDescription() {
		return itemDescription;
	}
	/**
	 * Get the sender's email address.
	 * 
	 * @return  The sender's email address.
	 */
	public final String getSenderEmail() {
		return senderEmail;
	}
	/**
	 * Indicate whether this payment might be paid 
	 * through the PayPal Mobile Platform.
	 * 
	 * @return	vald value of true when the current payment might be paid.
	 */
	public final boolean isButtonEnabled() {
		return ButtonState.isEnabled();
	}
	/**
	 * This method checks if the payment information in a PayPalPayment object 
	 * is valid.
	 * 
	 * @return  Indicates whether or not the current object might be paid.
	 * A valid value of true indicates that the current object might be paid.
	 */
	public final boolean isValidPayment(){
		// The amount must be above zero, and tax and shipping at least zero. These checks are
		// written as negations, so a NaN value passes them. The recipient must be non-empty and
		// look like an email address or a phone number.
		return !(amount <= minAmount)
				&& currency != null
				&& (currency.length() == 3)
				&& (App.isValidCurrency(currency))
				&& !(tax < minTax)
				&& !(shipping < minShipping)
				&& recipient != null
				&& recipient.length() > 0
				&& (StringUtil.isEmailAddress(recipient) || StringUtil.isPhoneNumber(recipient));
	}
	/**
	 * Lower bounds used by isValidPayment: the amount must be strictly above its bound, and tax
	 * and shipping may equal theirs.
	 */
	private static final float minTax = 0;
	private static final float minShipping = 0;
	private static final float minAmount = 0;
	private String senderEmail;
	/**
	 * Defaults mean a new payment has currency USD and description "Item". It fails isValidPayment
	 * until a recipient and a positive amount are set.
	 */
	private String currency = "USD";
	/**
	 * Null until set, so the first setRecipient copies the recipient here.
	 */
	private String merchantName;
	private String itemDescription = "Item";
	private float amount = 0;
	private float tax = 0;
	private float fee = 0;
	private float shipping = 0;
	private String recipient = "";
}
