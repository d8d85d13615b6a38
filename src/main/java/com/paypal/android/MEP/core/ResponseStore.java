package com.paypal.android.MEP.core;

import java.util.Hashtable;

/** The answers of the PayPal service, filled by the network layer. */
public class ResponseStore {

	/** "PricingDetails": a Vector of Hashtable&lt;String,String&gt;, entry 0 holding "FeeBearer". */
	public static Hashtable<String, Object> responseData;
}
