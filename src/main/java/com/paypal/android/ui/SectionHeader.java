/*
 * A TextView fixed at construction to show its title in black with the default bold typeface.
 */
package com.paypal.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

/** A section's bold title. */
public class SectionHeader extends TextView {

	public SectionHeader(String title, Context context) {
		super(context);
		setText(title);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.BLACK);
	}
}
