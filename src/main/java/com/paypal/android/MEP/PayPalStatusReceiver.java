/*
 * Handles status broadcasts for a PayPalActivity outside its view flow. Each intent first clears
 * the shared timeout error; its action, matched exactly against the activity's constants, then
 * sets the payment state, activates the payment button, records a timeout message or hands a fatal
 * error intent to the activity.
 */
package com.paypal.android.MEP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.paypal.android.MEP.core.PaymentState;

/**
 * PayPalActivity's StatusReceiver is responsible for dealing action intents
 * that are not part of the view flow.
 */

final class PayPalStatusReceiver extends BroadcastReceiver {
  
    private PayPalActivity activity;
    
    PayPalStatusReceiver(PayPalActivity activity)
    {
    	this.activity = activity;
    }

    @Override
	public final void onReceive(Context context, Intent intent) {
    	
    	// Cleared for every intent, so a timeout message lasts only until the next broadcast.
    	PayPalActivity.timeoutError = null;
    	
    	String action = intent.getAction();
    	
    	if (action.equals(PayPalActivity.LOGIN_SUCCESS))
    	{
    		PaymentState.setState(2);
    	}
    	else if (action.equals(PayPalActivity.AUTH_SUCCESS))
    	{
    		PayPal.getInstance().getPaymentButton(-1, null, -1).setActive(true);
    	}
    	else if (action.equals(PayPalActivity.LOGIN_FAIL))
    	{
    		PaymentState.setState(0);
    		if (intent.getStringExtra("ERROR_TIMEOUT") != null) {
    			PayPalActivity.timeoutError = intent.getStringExtra("ERROR_TIMEOUT");
    		}
    	}
    	else if (action.equals(PayPalActivity.CREATE_PAYMENT_SUCCESS))
    	{
    		PaymentState.setState(2);
    	}
    	else if (action.equals(PayPalActivity.FATAL_ERROR))
    	{	    	
	    	// Stored before the state is changed, so the intent is already in place when the new
	    	// state is set.
	    	activity.fatalErrorIntent = intent;
			PaymentState.setState(4);       	
    	}
	}
}
