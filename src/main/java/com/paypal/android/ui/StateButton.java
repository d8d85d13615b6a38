/*
 * A Button whose background is rebuilt as a StateListDrawable each time a state's drawable is set;
 * setActive maps onto enabled.
 */
package com.paypal.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/** A button drawn from a drawable per state: 0 normal, 1 pressed. */
public class StateButton extends Button {

	/**
	 * Index 0 holds the normal drawable and 1 the pressed one; any other state index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final Drawable[] drawables = new Drawable[2];

	public StateButton(Context context) {
		super(context);
	}

	public void setDrawableForState(int state, Drawable drawable) {
		drawables[state] = drawable;
		StateListDrawable background = new StateListDrawable();
		// The pressed entry must come first, because StateListDrawable picks the first matching
		// entry and the empty state set matches every state.
		if (drawables[1] != null)
			background.addState(new int[] { android.R.attr.state_pressed }, drawables[1]);
		if (drawables[0] != null)
			background.addState(new int[0], drawables[0]);
		setBackgroundDrawable(background);
	}

	/** An active button can be pressed. */
	public void setActive(boolean active) {
		setEnabled(active);
	}
}
