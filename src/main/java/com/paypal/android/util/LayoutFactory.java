/*
 * Static helpers giving a LinearLayout sized by LinearLayout.LayoutParams and a fully opaque light
 * ColorDrawable for section backgrounds.
 */
package com.paypal.android.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class LayoutFactory {

	public static LinearLayout createLinearLayout(Context context, int width, int height) {
		LinearLayout layout = new LinearLayout(context);
		// width and height may be pixel sizes or LayoutParams constants such as MATCH_PARENT.
		layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		return layout;
	}

	/** The light panel behind a section. */
	public static Drawable createBackground() {
		return new ColorDrawable(0xFFF2F2F2);
	}
}
