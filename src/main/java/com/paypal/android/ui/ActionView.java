/*
 * A LinearLayout that holds one Listener, replaced by each setListener call; subclasses read the
 * protected field to report an action with an int code.
 */
package com.paypal.android.ui;

import android.content.Context;
import android.widget.LinearLayout;

/** A view that reports actions to a listener. */
public class ActionView extends LinearLayout {

	public interface Listener {
		void onAction(ActionView view, int action);
	}

	protected Listener listener;

	public ActionView(Context context) {
		super(context);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
