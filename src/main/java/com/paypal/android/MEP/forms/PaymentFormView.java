/*
 * Adds one black text line each for the merchant name and item description, plus the total when
 * withTotal is set. It reads the payment from the published PayPalActivity, so it must be built
 * while that activity is open; otherwise it stays empty.
 */
package com.paypal.android.MEP.forms;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.paypal.android.MEP.PayPalActivity;
import com.paypal.android.MEP.PayPalPayment;
import com.paypal.android.ui.ActionView;

/** Lists the current payment: to whom, what, and (withTotal) how much. */
public class PaymentFormView extends ActionView {

	public PaymentFormView(Context context, boolean withTotal) {
		super(context);
		setOrientation(VERTICAL);
		PayPalActivity activity = PayPalActivity.getInstance();
		PayPalPayment payment = activity == null ? null : activity.getPayment();
		if (payment == null)
			return;
		addLine(context, payment.getMerchantName());
		addLine(context, payment.getItemDescription());
		if (withTotal)
			addLine(context, payment.getTotalString());
	}

	private void addLine(Context context, String text) {
		TextView line = new TextView(context);
		line.setText(text);
		line.setTextColor(Color.BLACK);
		addView(line);
	}
}
