package com.jalvedex.view.charge;

/** The charge screen's tables. */
public class ChargeActivity {

	/** PayPal charge options: papayas, USD price. */
	public static String[][] paypal = {
			{ "200", "0.99" },
			{ "1100", "4.99" },
			{ "2400", "9.99" },
			{ "5000", "19.99" } };
}
