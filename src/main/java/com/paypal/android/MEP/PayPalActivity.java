/*
 * Shows the payment as a stack of ScreenViews with only the top one on screen. onCreate reads the
 * PayPalPayment from the intent and publishes the activity in currentActivity for PaymentState and
 * PaymentFormView. It then registers a receiver for the view actions and one for the status
 * actions, and pushes the payment view. onDestroy undoes the registrations and the publication.
 */
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.paypal.android.MEP.core.FatalErrorView;
import com.paypal.android.MEP.forms.PaymentFormView;
import com.paypal.android.ui.ScreenView;

import java.util.Stack;

/**
 * The payment screen, started with a PayPalPayment (extra EXTRA_PAYMENT). It shows a stack of
 * ScreenViews that broadcasts push, pop, replace and update.
 */
public final class PayPalActivity extends Activity {

	public static final String EXTRA_PAYMENT = "com.paypal.android.PAYMENT";
	/**
	 * Push and replace actions end in a view id, so _pushIntent + 1 asks for the fatal-error view.
	 */
	public static final String _pushIntent = "com.paypal.android.PUSH_VIEW_";
	public static final String _popIntent = "com.paypal.android.POP_VIEW";
	public static final String _replaceIntent = "com.paypal.android.REPLACE_VIEW_";
	public static final String _updateIntent = "com.paypal.android.UPDATE_VIEW";
	public static final String LOGIN_SUCCESS = "com.paypal.android.LOGIN_SUCCESS";
	public static final String AUTH_SUCCESS = "com.paypal.android.AUTH_SUCCESS";
	public static final String LOGIN_FAIL = "com.paypal.android.LOGIN_FAIL";
	public static final String CREATE_PAYMENT_SUCCESS = "com.paypal.android.CREATE_PAYMENT_SUCCESS";
	public static final String FATAL_ERROR = "com.paypal.android.FATAL_ERROR";

	public static final int VIEW_PAYMENT = 0;
	public static final int VIEW_FATAL_ERROR = 1;

	/**
	 * Cleared in onDestroy only while it still points to this instance, so a newer instance stays
	 * published.
	 */
	public static PayPalActivity currentActivity;
	public static String timeoutError;
	/**
	 * Read when the fatal-error view is created; set it before VIEW_FATAL_ERROR is pushed for that
	 * view to receive it.
	 */
	public Intent fatalErrorIntent;

	private final Stack<ScreenView> views = new Stack<ScreenView>();
	private PayPalPayment payment;
	private PayPalActivityIntentReceiver viewReceiver;
	private PayPalStatusReceiver statusReceiver;

	public static PayPalActivity getInstance() {
		return currentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		payment = (PayPalPayment) getIntent().getSerializableExtra(EXTRA_PAYMENT);
		IntentFilter viewFilter = new IntentFilter();
		viewFilter.addAction(_popIntent);
		viewFilter.addAction(_updateIntent);
		// Registers actions for every id from VIEW_PAYMENT to VIEW_FATAL_ERROR; an id outside that
		// range would get no push or replace action.
		for (int id = VIEW_PAYMENT; id <= VIEW_FATAL_ERROR; id++) {
			viewFilter.addAction(_pushIntent + id);
			viewFilter.addAction(_replaceIntent + id);
		}
		viewReceiver = new PayPalActivityIntentReceiver(this);
		registerReceiver(viewReceiver, viewFilter);
		IntentFilter statusFilter = new IntentFilter();
		for (String action : new String[] { LOGIN_SUCCESS, AUTH_SUCCESS, LOGIN_FAIL, CREATE_PAYMENT_SUCCESS, FATAL_ERROR })
			statusFilter.addAction(action);
		statusReceiver = new PayPalStatusReceiver(this);
		registerReceiver(statusReceiver, statusFilter);
		// Comes after currentActivity is set, because the payment form finds the payment through
		// getInstance.
		pushView(VIEW_PAYMENT);
	}

	@Override
	protected void onDestroy() {
		// Receivers registered in onCreate have to be released here, or Android reports them as
		// leaked.
		unregisterReceiver(viewReceiver);
		unregisterReceiver(statusReceiver);
		if (currentActivity == this)
			currentActivity = null;
		super.onDestroy();
	}

	public PayPalPayment getPayment() {
		return payment;
	}

	/**
	 * Any id other than VIEW_FATAL_ERROR gives the payment screen. It rebuilds its form on every
	 * onShow, so updateView shows current data.
	 */
	private ScreenView createView(int id) {
		if (id == VIEW_FATAL_ERROR)
			return new FatalErrorView(this, fatalErrorIntent);
		return new ScreenView(this) {
			@Override
			public void onShow() {
				removeAllViews();
				addView(new PaymentFormView(getContext(), true));
			}
		};
	}

	private void show(ScreenView view) {
		setContentView(view);
		view.onShow();
	}

	void pushView(int id) {
		// The outgoing view gets onHide and stays on the stack for popView to return to.
		if (!views.isEmpty())
			views.peek().onHide();
		show(views.push(createView(id)));
	}

	void popView() {
		// popView never removes the last view; with one view on the stack it does nothing.
		if (views.size() < 2)
			return;
		views.pop().onHide();
		show(views.peek());
	}

	void replaceView(int id) {
		// The top view is dropped rather than kept: a stack holding only the payment view becomes
		// just the fatal-error view after replaceView(1).
		if (!views.isEmpty())
			views.pop().onHide();
		show(views.push(createView(id)));
	}

	void updateView() {
		if (!views.isEmpty())
			views.peek().onShow();
	}

	/** PaymentState tells each change; 4, a fatal error, shows FatalErrorView. */
	public void onStateChanged(int state) {
		// Other states change nothing here. Each state 4 pushes one more fatal-error view.
		if (state == 4)
			pushView(VIEW_FATAL_ERROR);
	}

	/** Tells the app's delegate and ends the screen. */
	public void paymentFailed(String paymentStatus, String correlationID) {
		PayPalPaymentDelegate delegate = PayPal.getInstance().getPaymentDelegate();
		// The screen finishes even when no delegate is set.
		if (delegate != null)
			delegate.paymentFailed(paymentStatus, correlationID);
		finish();
	}
}
