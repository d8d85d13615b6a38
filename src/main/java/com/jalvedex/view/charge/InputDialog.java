/*
 * Base for the charge dialogs: it sets up a themed window with no title. It gives subclasses view
 * lookup, user-name and password checks with placeholder handling, and mail-domain autocomplete
 * for the user name. It also offers a progress spinner and one SignalReceiver, to which
 * raiseSignal forwards events. Validation messages go to _validText through
 * ViewUtils.runInHandlerThread.
 */
package com.jalvedex.view.charge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvedex.Papaya;
import com.jalvedex.base.RR;
import com.jalvedex.utils.LogUtils;
import com.jalvedex.utils.ViewUtils;

public abstract class InputDialog extends Dialog {

	protected int _pwdFocusedTime = 0;
	protected int _userFocusedTime = 0;
	protected String DEFAULT_USERNAME = "";
	protected String DEFAULT_PASSWORD = Papaya.getString("default_pwd");
	protected ProgressDialog _progress;

	protected SignalReceiver _receiver;

	protected AutoCompleteTextView _userNameView;
	protected TextView _validText;
	
	/**
	 * Once the user name ends in '@', this offers the name completed with a fixed set of mail
	 * domains.
	 */
	protected TextWatcher _textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String username = s.toString();
			if (username.endsWith("@")){
				String[] autoMails = new String[]{username + "gmail.com", username + "hotmail.com", 
						username + "aol.com", username + "yahoo.com", username + "papayamobile.com"};
				ArrayAdapter<String> aa = new ArrayAdapter<String>(getContext(), 
						RR.layoutID("autolist_item"), autoMails) {};
				_userNameView.setAdapter(aa);
				// The threshold is one more than the current length. For "bob@" (length 4) the
				// list appears after the next character is typed.
				_userNameView.setThreshold(username.length() + 1);
			}
		}
	};

	@SuppressWarnings("unchecked")
	protected <T> T f(String id) {
		View ret = findViewById(RR.id(id));
		if (ret == null)
			LogUtils.w("can't find view with id %s", id);
		return (T) ret;
	}

	public InputDialog(Context context) {
		super(context, RR.styleID("DialogTheme"));
		// requestWindowFeature must run before any content view is set; subclass constructors set
		// their content after this.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		_progress = new ProgressDialog(context);
		Window window = getWindow();
		window.setWindowAnimations(RR.styleID("dialogAnim"));
	}

	/**
	 * The int only selects this overload, which also skips the window animation.
	 */
	public InputDialog(Context context, int forDistinguish) {
		super(context, RR.styleID("DialogTheme"));
		_progress = new ProgressDialog(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected abstract void setupViews();

	/**
	 * Returns 1 when both fields are filled, else 0. The user name is checked first, so only one
	 * message shows at a time.
	 */
	protected int validate(String userName, String passWord) {
		int rtn = 1;
		if (userName.length() == 0) {
			changeValide(Papaya.getString("userNameEmpty"));
			rtn = 0;
		} else if (passWord.length() == 0) {
			changeValide(Papaya.getString("passwordMatch"));
			rtn = 0;
		}
		return rtn;
	}
	
	/**
	 * Grey text with the default value acts as a placeholder. Tag 0 is the user-name box and 1 the
	 * password box; any other tag only turns the text grey.
	 */
	protected void setBoxState(EditText v, int boxTag) {
		v.setTextColor(Color.GRAY);
		switch (boxTag) {
		case 0:
			v.setText(DEFAULT_USERNAME);
			break;
		case 1:
			v.setText(DEFAULT_PASSWORD);
			break;
		default:
			break;
		}
	}

	/**
	 * On the first focus the placeholder is cleared; later focuses keep whatever was typed.
	 */
	protected void setInputViewState(int focusTime, View v) {
		EditText ev = (EditText) v;
		if (focusTime == 1) {
			ev.setText("");
		}
		ev.setTextColor(Color.BLACK);
	}

	protected void raiseSignal(Signal s) {
		if (_receiver != null) {
			_receiver.handleSignal(s);
		}
	}
	
	/**
	 * Only one receiver is held; registering another replaces it.
	 */
	public void registerSignalReceiver(SignalReceiver receiver) {
		if (_receiver != receiver) { // just compare the referece 
			_receiver = receiver;
		}
	}
	
	public void unregisterSignalReceiver() {
		_receiver = null;
	}
	
	/**
	 * Replaces _progress with a newly shown indeterminate, cancelable dialog, so hideProgress acts
	 * on the latest one.
	 */
	public void showProgress() {
		if (!_progress.isShowing()) {
			_progress = ProgressDialog.show(getContext(), "", Papaya.getString(RR
					.stringID("base_entry_wait")), true, true);
		}
	}

	public void hideProgress() {
		if (_progress.isShowing()) {
			_progress.dismiss();
		}
	}

	public void changeValide(final String msg) {
		if (_validText != null) {
			ViewUtils.runInHandlerThread(new Runnable() {
				
				@Override
				public void run() {
					_validText.setVisibility(View.VISIBLE);
					_validText.setText(msg);
					// The nameAvailable message gets one colour, and any other message gets the
					// error colour.
					if (msg.equals(Papaya.getString("nameAvailable"))) {
						_validText.setTextColor(0xff619600);
					} else {
						_validText.setTextColor(0xffff0000);
					}
				}
			});
				
		}

	}
}
