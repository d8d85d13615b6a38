/*
 * Centers a single ProgressBar in a LinearLayout; callers hide it with setVisibility(GONE) when
 * work ends, as AmazonPayConnection does.
 */
package com.jalvedex.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** A spinner shown over a screen while it loads. */
public class MaskLoadingView extends LinearLayout {

	public MaskLoadingView(Context context, int style, int textId) {
		super(context);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
	}
}
