/*
 * Collects the fields of a Pay call through setters and turns them into a URL-encoded form body
 * with toForm. The target URL is kept apart for AmazonPayConnection to post to.
 */
package com.jalvedex.amazon;

import com.jalvedex.utils.WebUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;

/** The parameters of an Amazon pay request. */
public class AmazonRequest {

	private URL url;
	private String callerReference;
	private String senderTokenId;
	private String transactionAmount;
	private String currencyCode;

	public void setUrl(URL url) {
		this.url = url;
	}

	public URL getUrl() {
		return url;
	}

	public void setCallerReference(String callerReference) {
		this.callerReference = callerReference;
	}

	public void setSenderTokenId(String senderTokenId) {
		this.senderTokenId = senderTokenId;
	}

	public void setTransactionAmount(String transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/** The request as a form body. */
	public String toForm() throws UnsupportedEncodingException {
		// Unset fields go out as empty values, since WebUtils.encode maps null to "". For example,
		// setting only amount 1.00 and currency USD gives
		// CallerReference=&SenderTokenId=&TransactionAmount.Value=1.00&TransactionAmount.CurrencyCode=USD.
		return "Action=Pay&CallerReference=" + WebUtils.encode(callerReference)
				+ "&SenderTokenId=" + WebUtils.encode(senderTokenId)
				+ "&TransactionAmount.Value=" + WebUtils.encode(transactionAmount)
				+ "&TransactionAmount.CurrencyCode=" + WebUtils.encode(currencyCode);
	}
}
