/*
 * A TextView whose text colour follows its Type and whose setMessage accepts only non-null text.
 */
package com.paypal.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** A message in the colour of its type. */
public class AlertView extends TextView {

	public enum Type {
		RED_ALERT
	}

	public AlertView(Context context) {
		super(context);
	}

	public void setType(Type type) {
		// Only RED_ALERT changes the colour; a null type leaves the current colour as it is.
		if (type == Type.RED_ALERT)
			setTextColor(Color.RED);
	}

	/** A null message is refused, so that the caller keeps the text shown before. */
	public void setMessage(String message) {
		if (message == null)
			throw new IllegalArgumentException("message");
		setText(message);
	}
}
