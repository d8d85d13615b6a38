/*
 * Creates black TextViews; only HELVETICA_16_BOLD adds a 16sp size and Typeface.DEFAULT_BOLD, and
 * any other or null style keeps the platform defaults.
 */
package com.paypal.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

public class TextFactory {

	public enum FontStyle {
		HELVETICA_16_BOLD
	}

	public static TextView createTextView(FontStyle style, Context context) {
		TextView view = new TextView(context);
		view.setTextColor(Color.BLACK);
		if (style == FontStyle.HELVETICA_16_BOLD) {
			view.setTextSize(16);
			view.setTypeface(Typeface.DEFAULT_BOLD);
		}
		return view;
	}
}
