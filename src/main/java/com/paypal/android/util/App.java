/*
 * Static currency helpers built on java.util.Currency: one formats an amount in a currency's own
 * decimals, the other checks that a code is known.
 */
package com.paypal.android.util;

import java.text.NumberFormat;
import java.util.Currency;

public class App {

	/** The amount in the default locale's format for the currency, in the currency's decimals. */
	public static String CurNumFmtStr(float amount, String currencyCode) {
		// For USD in a US default locale, 3.5f formats as "$3.50"; an unknown code makes
		// Currency.getInstance throw IllegalArgumentException.
		NumberFormat format = NumberFormat.getCurrencyInstance();
		Currency currency = Currency.getInstance(currencyCode);
		format.setCurrency(currency);
		format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
		format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
		return format.format(amount);
	}

	/** An ISO 4217 code. */
	public static boolean isValidCurrency(String currencyCode) {
		// Only IllegalArgumentException is caught, so a null code still throws
		// NullPointerException.
		try {
			Currency.getInstance(currencyCode);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
