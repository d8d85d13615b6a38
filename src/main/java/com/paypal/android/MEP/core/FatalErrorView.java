/*
 * Shows an unrecoverable-error screen. A top section holds a header text view and a payment form;
 * a second section holds an error heading, a red alert with the error message, and an Ok button.
 * The alert starts with a generic localized message, which the constructor taking an intent
 * replaces with the intent's FATAL_ERROR_MESSAGE extra. Pressing Ok passes that extra and the
 * stored message to the activity's paymentFailed, while the other listener callbacks do nothing.
 */
package com.paypal.android.MEP.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.paypal.android.MEP.PayPalActivity;
import com.paypal.android.MEP.forms.PaymentFormView;
import com.paypal.android.ui.ActionView;
import com.paypal.android.ui.AlertView;
import com.paypal.android.ui.ScreenView;
import com.paypal.android.ui.SectionHeader;
import com.paypal.android.ui.StateButton;
import com.paypal.android.util.ImageLoader;
import com.paypal.android.util.LayoutFactory;
import com.paypal.android.util.StringUtil;
import com.paypal.android.util.TextFactory;

/**
 * This class is used to display a fatal error screen
 * if an unrecoverable error happens.
 * 
 */
public final class FatalErrorView extends ScreenView implements View.OnClickListener, ActionView.Listener {
	private Intent errorIntent = null;
    /**
     * Message reported by Ok: empty from the one-argument constructor, otherwise the extra's
     * value, or the generic localized text when the lookup throws.
     */
    String errorMessage="";
    
    /**
     * Builds the screen without an intent, so the alert message is not replaced and Ok reports a
     * null status with an empty message.
     */
    public FatalErrorView(Context context) {
    	super(context);  
    }
    
    public FatalErrorView(Context context, Intent errorIntent) {
    	super(context);     
        this.errorIntent = errorIntent;
        
        // A null intent, or any exception while reading the extra or setting the alert, falls back
        // to the generic text. A missing extra throws nothing, so errorMessage becomes null.
        try {
        	errorMessage = this.errorIntent.getStringExtra("FATAL_ERROR_MESSAGE");
        	alertView.setMessage(errorMessage);
        } catch (Exception ex) {
        	errorMessage = StringUtil.getLocalizedString("ANDROID_10001");
        }
	}
    
    
    // The 'Ok' button has its own listener, set in buildLayout.
    @Override
    public final void onClick(View v) {
    }
    
    @Override
	public final void onShow() {
	}
	
    @Override
	public final void onAction(ActionView v, int i) {
	}
	
    @Override
	public final void onHide() {
	}
	
	private PaymentFormView contentView;
	private AlertView alertView;
	
	@Override
	protected final void buildLayout(Context context) {
		super.buildLayout(context);
   	
		// Top section: a header text view created with no text, then a payment form whose listener
		// is this view, so its actions reach the empty onAction.
		LinearLayout lview = LayoutFactory.createLinearLayout(context, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lview.setOrientation(LinearLayout.VERTICAL);
		lview.setPadding(5,5,5,15);
    	
		// Header label
		View tview = TextFactory.createTextView(TextFactory.FontStyle.HELVETICA_16_BOLD, context);
		lview.addView(tview);
    	
		contentView = new PaymentFormView(context, false);
		contentView.setListener(this);
		lview.addView(contentView);
    	
		addView(lview);    	
    	
		// Second section fills the parent and holds the heading, the alert and the Ok button.
		LinearLayout view = LayoutFactory.createLinearLayout(context, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		view.setBackgroundDrawable(LayoutFactory.createBackground());
		view.setPadding(10,5,10,5);
		view.setOrientation(LinearLayout.VERTICAL);
		
		SectionHeader lineView = new SectionHeader(StringUtil.getLocalizedString("ANDROID_ErrorHeading"), context);
		view.addView(lineView);
		LinearLayout lview1 = LayoutFactory.createLinearLayout(context, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lview1.setOrientation(LinearLayout.VERTICAL);
		lview1.setPadding(5,10,5,10);
					
		alertView = new AlertView(context);			
		alertView.setType(AlertView.Type.RED_ALERT);			
		// Default text, kept unless the intent's message replaces it.
		alertView.setMessage(StringUtil.getLocalizedString("ANDROID_10001"));

		alertView.setPadding(0,5,0,5);
		alertView.setVisibility(View.VISIBLE);
		
		lview1.addView(alertView);
		view.addView(lview1);
		
		StateButton btn = new StateButton(context);
		btn.setText(StringUtil.getLocalizedString("ANDROID_OK"));
		btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		    									LinearLayout.LayoutParams.WRAP_CONTENT));
		btn.setGravity(Gravity.CENTER_HORIZONTAL);
		// Separate drawables for button states 0 and 1.
		Drawable btnDrawable = ImageLoader.getDrawable(0x4b1f,0x33b);
		btn.setDrawableForState(0, btnDrawable);
		btnDrawable = ImageLoader.getDrawable(0xd829,0x36b);
		btn.setDrawableForState(1, btnDrawable);
		btn.setTextColor(Color.BLACK);
		// Pressing 'Ok' reports the fatal error as a failed payment.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// The raw FATAL_ERROR_MESSAGE extra, or null without an intent, is reported as the
				// payment status. errorMessage, which may be the generic fallback, is reported as
				// the second argument.
				PayPalActivity.getInstance().paymentFailed(errorIntent != null ? errorIntent.getStringExtra("FATAL_ERROR_MESSAGE") : null, errorMessage);
			}
		});
		view.addView(btn);
		
		addView(view);
		
	}
}
