package com.paypal.android.MEP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PayPalActivityIntentReceiver extends BroadcastReceiver {
  
    /**
     * The activity argument is not kept; every branch acts on PayPalActivity.currentActivity.
     */
    PayPalActivityIntentReceiver(PayPalActivity activity)
    {
    }

    /**
     * When an intent is received telling us to push or pop the PayPalActivity's
	 * view stack, do it here.  We ignore intents that don't relate to our view
	 * stack. 
	 */
    @Override
	public final void onReceive(Context context, Intent intent) {
    	final String action =  intent.getAction();
    	if (action.indexOf(PayPalActivity._pushIntent) != -1) {
    		// Actions are matched by substring, and the view id is the text after the prefix, e.g.
    		// prefix + "3" gives 3. Text that is not an integer throws.
    		int id = Integer.parseInt(action.substring(PayPalActivity._pushIntent.length()));
    		PayPalActivity.currentActivity.pushView(id);
    	}
    	else if (action.indexOf(PayPalActivity._popIntent) != -1) {
    		// Pop and update actions carry no id.
    		PayPalActivity.currentActivity.popView();
    	}
    	else if (action.indexOf(PayPalActivity._replaceIntent) != -1) {
    		int id = Integer.parseInt(action.substring(PayPalActivity._replaceIntent.length()));
    		PayPalActivity.currentActivity.replaceView(id);
    	}
    	else if (action.indexOf(PayPalActivity._updateIntent) != -1) {
    		PayPalActivity.currentActivity.updateView();
    	}
    }
}
