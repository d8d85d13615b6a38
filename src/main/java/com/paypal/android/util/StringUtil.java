/*
 * String helpers: a string resource looked up by name in the running PayPalActivity, and
 * regular-expression checks for e-mail and phone text.
 */
package com.paypal.android.util;

import android.content.Context;

import com.paypal.android.MEP.PayPalActivity;

public class StringUtil {

	/** The string resource of that name, from the running PayPalActivity. */
	public static String getLocalizedString(String key) {
		Context context = PayPalActivity.getInstance();
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
	}

	public static boolean isEmailAddress(String text) {
		return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	/** 7 to 15 digits, with an optional leading '+' and spaces, dashes or brackets between. */
	public static boolean isPhoneNumber(String text) {
		// Brackets, spaces and dashes are removed wherever they stand: "(555) 123-4567" becomes 10
		// digits and passes.
		return text.replaceAll("[ ()-]", "").matches("\\+?\\d{7,15}");
	}
}
