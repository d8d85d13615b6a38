/*
 * Thin wrappers: one makes a StringBuilder with the given capacity, the other returns its text.
 */
package com.jalvedex.utils;

public class LangUtils {

	public static StringBuilder acquireStringBuilder(int capacity) {
		return new StringBuilder(capacity);
	}

	/** Returns the builder's text. */
	public static String releaseStringBuilder(StringBuilder builder) {
		return builder.toString();
	}
}
