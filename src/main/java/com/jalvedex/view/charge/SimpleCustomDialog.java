/*
 * A charge-status dialog whose body is swapped out whole. Each set...State method builds a fresh
 * layout of text and buttons and passes it to updateLayoutInMain. That replaces the children of
 * the dialog_custom_content frame on the main thread and shows the dialog if it is hidden. The
 * buttons share three listeners: one dismisses and raises CLOSE, one raises REFRESH and leaves the
 * dialog open, and one only dismisses. State methods may be called from any thread, since the swap
 * is posted when off the main thread.
 */
package com.jalvedex.view.charge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvedex.Papaya;
import com.jalvedex.base.RR;
import com.jalvedex.utils.LogUtils;
import com.jalvedex.utils.ViewUtils;

public class SimpleCustomDialog extends InputDialog {

	/**
	 * Frame that holds the current state's layout; it is looked up once in the constructor.
	 */
	private FrameLayout _customContent;
	private Context _ctx;
	private final static int ID_CANCEL = 1;
	private int SECOND_COLOR = 0xff777777;

	/**
	 * Dismisses first, then notifies the receiver, so the receiver sees the dialog already closed.
	 */
	private View.OnClickListener _closeAllListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			raiseSignal(Signal.CLOSE);
		}
	};
	
	/**
	 * Keeps the dialog open; the receiver decides what follows.
	 */
	private View.OnClickListener _refreshListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			raiseSignal(Signal.REFRESH);
		}
	};
	
	/**
	 * Closes without raising any signal.
	 */
	private View.OnClickListener _rechargeAgainListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public SimpleCustomDialog(Context context) {
		super(context);
		_ctx = getContext();
		// The content must be set before f can find the frame inside it.
		setContentView(RR.layoutID("simple_custom_dialog"));
		_customContent = f("dialog_custom_content");
	}

	/**
	 * Starts from the primary style, then overrides the text colour and background.
	 */
	private void setButtonStyleSecondary(Button button) {
		setButtonStylePrimary(button);
		button.setTextColor(SECOND_COLOR);
		button.setBackgroundDrawable(Papaya.getDrawable("second_button_bgs"));
		// Padding is set again after the background, because a background with its own padding
		// replaces the view's padding.
		button.setPadding(0,0,0, ViewUtils.rp(2));	
	}
	
	private void setButtonStylePrimary(Button button) {
		button.setTextColor(Color.WHITE);
		button.setTextSize(14);
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setBackgroundDrawable(Papaya.getDrawable("button_bgs"));
		button.setFocusable(true);
		button.setClickable(true);
		button.setPadding(0,0,0, ViewUtils.rp(2));		
	}
	
	/**
	 * View changes must happen on the main thread. When called from another thread, the update is
	 * posted through ViewUtils.runInHandlerThread.
	 */
	private void updateLayoutInMain(final View v) {
		if (ViewUtils.isMainThread()) {
			updateLayout(v);
		} else {
			ViewUtils.runInHandlerThread(new Runnable() {
				
				@Override
				public void run() {
					updateLayout(v);					
				}
			});
		}
	}
	
	/**
	 * A null view just empties the frame. The dialog is shown either way, so the first state call
	 * also opens it.
	 */
	private void updateLayout(View v) {
		_customContent.removeAllViews();
		if (v != null) {
			_customContent.addView(v);
		}
		
		if (!isShowing()) {
			show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupViews() {
	}
	
	/**
	 * Shows an animated spinner icon beside a waiting text. kind "refresh" picks the refresh
	 * wording and any other value the general one; a null kind throws NullPointerException.
	 */
	public void setWaitingState(String kind){
		
		LinearLayout layout = new LinearLayout(_ctx);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		ImageView progress = new ImageView(_ctx);
		progress.setImageResource(RR.drawableID("checkin_progress"));
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.leftMargin = ViewUtils.rp(8);
		layout.addView(progress, lparams);

		// The animation is looked up by name in the app package; getIdentifier returns 0 when no
		// such anim resource exists.
		Animation anim = AnimationUtils.loadAnimation(_ctx, _ctx.getResources().getIdentifier(
				"ppy_checkin_progress_anim", "anim", getContext().getPackageName()));
		progress.setAnimation(anim);
		
		TextView dscpView = new TextView(_ctx);
		if(kind.equals("refresh")){
			dscpView.setText(Papaya.getString("charge_refresh_waiting"));
		}
		else{
			dscpView.setText(Papaya.getString("charge_waiting"));
		}
		dscpView.setTextColor(Color.BLACK);
		dscpView.setGravity(Gravity.CENTER);
		LogUtils.w("size of TextView default is = %f", dscpView.getTextSize());
		LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lparams1.gravity = Gravity.CENTER;
		// The negative margin pulls the text toward the icon.
		lparams1.leftMargin = -ViewUtils.rp(5);
		layout.addView(dscpView, lparams1);

		
		updateLayoutInMain(layout);
			
	}
	
	/**
	 * Shows the semi-done text with two buttons: "other" closes the dialog and raises CLOSE, and
	 * "continue" only dismisses.
	 */
	public void setSemiDoneState(){
		
		LinearLayout layout = new LinearLayout(_ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		TextView dscpView = new TextView(_ctx);
		String semiDoneString = Papaya.getString("charge_semidone");
		dscpView.setText(semiDoneString);
		dscpView.setTextColor(Color.BLACK);
		dscpView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.rp(85));
		layout.addView(dscpView, lparams);

		RelativeLayout blayout = new RelativeLayout(_ctx);
		blayout.setGravity(Gravity.CENTER);
		Button other = new Button(_ctx);
		other.setText(Papaya.getString("charge_other"));
		setButtonStyleSecondary(other);
		other.setOnClickListener(_closeAllListener);
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
				ViewUtils.rp(100), ViewUtils.rp(26));
		// The two buttons sit on opposite edges.
		rparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		blayout.addView(other, rparams);

		Button conti = new Button(_ctx);
		conti.setText(Papaya.getString("charge_continue"));
		setButtonStylePrimary(conti);
		conti.setOnClickListener(_rechargeAgainListener);
		RelativeLayout.LayoutParams rparams1 = new RelativeLayout.LayoutParams(
				ViewUtils.rp(100), ViewUtils.rp(26));
		rparams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		blayout.addView(conti, rparams1);

		LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.addView(blayout, lparams1);
		
		updateLayoutInMain(layout);
	}
	
	/**
	 * Puts routine in front of the slow-hint text. Cancel only dismisses; refresh raises REFRESH
	 * and keeps the dialog up for the next state.
	 */
	public void setSlowHintState(String routine){
		
		LinearLayout layout = new LinearLayout(_ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		TextView dscpView = new TextView(_ctx);
		String semiDoneString = routine
				+ Papaya.getString("charge_slowhint");
		dscpView.setText(semiDoneString);
		dscpView.setTextColor(Color.BLACK);
		dscpView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.rp(85));
		layout.addView(dscpView, lparams);

		RelativeLayout blayout = new RelativeLayout(_ctx);
		blayout.setGravity(Gravity.CENTER);
		Button cancel = new Button(_ctx);
		cancel.setText(Papaya.getString("base_cancel"));
		cancel.setId(ID_CANCEL);
		setButtonStyleSecondary(cancel);
		cancel.setOnClickListener(_rechargeAgainListener);
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
				ViewUtils.rp(100), ViewUtils.rp(26));
		rparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		blayout.addView(cancel, rparams);

		Button refresh = new Button(_ctx);
		refresh.setText(Papaya.getString("charge_refresh"));
		setButtonStylePrimary(refresh);
		refresh.setOnClickListener(_refreshListener);
		RelativeLayout.LayoutParams rparams1 = new RelativeLayout.LayoutParams(
				ViewUtils.rp(100), ViewUtils.rp(26));
		rparams1
				.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		blayout.addView(refresh, rparams1);

		LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lparams1.bottomMargin = ViewUtils.rp(5);
		layout.addView(blayout, lparams1);
		
		updateLayoutInMain(layout);
	}

	/**
	 * Shows the done text at the top and one OK button at the bottom centre, which closes the
	 * dialog and raises CLOSE.
	 */
	public void setDoneState() {
		
		RelativeLayout layout = new RelativeLayout(_ctx);
		layout.setGravity(Gravity.CENTER);
		
		TextView dscpView = new TextView(_ctx);
		dscpView.setText(Papaya.getString("charge_done"));
		dscpView.setTextColor(Color.BLACK);
		dscpView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.rp(85));
		lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layout.addView(dscpView, lparams);
		
		Button button = new Button(_ctx);
		button.setText(Papaya.getString("alert_button_ok"));
		setButtonStylePrimary(button);
		button.setOnClickListener(_closeAllListener);
		RelativeLayout.LayoutParams lparams1 = new RelativeLayout.LayoutParams(
				ViewUtils.rp(100), ViewUtils.rp(26));
		lparams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lparams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(button, lparams1);
		
		RelativeLayout.LayoutParams lparams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// updateLayout picks up these params when it adds the layout, so the layout fills the
		// frame.
		layout.setLayoutParams(lparams2);

		updateLayoutInMain(layout);
	}
}
