/*
 * Abstract screen whose constructor builds a white, vertical frame through the overridable
 * buildLayout; onShow and onHide are empty hooks that subclasses override.
 */
package com.paypal.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

/** One screen of PayPalActivity's stack. */
public abstract class ScreenView extends LinearLayout {

	/** Builds the layout here, before a subclass's own constructor body runs. */
	public ScreenView(Context context) {
		super(context);
		// An override of buildLayout runs before the subclass's field initializers, so any field
		// it reads still holds its default value.
		buildLayout(context);
	}

	/** The plain frame. */
	protected void buildLayout(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
	}

	/** The view has come to the top of the stack. */
	public void onShow() {
	}

	/** The view has left the top of the stack. */
	public void onHide() {
	}
}
