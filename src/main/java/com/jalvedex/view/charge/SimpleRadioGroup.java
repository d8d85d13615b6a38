/*
 * Keeps one of several radio buttons checked without a RadioGroup. It listens to each added button
 * and unchecks the previous one when another is checked. In mobile mode it also recolours the
 * button text. It records the Integer tag of the button that changed.
 */
package com.jalvedex.view.charge;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.jalvedex.utils.LogUtils;

import java.util.ArrayList;

public class SimpleRadioGroup implements CompoundButton.OnCheckedChangeListener {

	private ArrayList<CompoundButton> _buttons = new ArrayList<CompoundButton>();
	private CompoundButton _checkedButton;
	private int _checkedParam;
	private boolean mobile = false;

	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}
	
	/**
	 * True only when the tag is a Boolean holding true.
	 */
	private boolean judgeTag(Object tag) {
		boolean rtn = false;
		if (tag != null) {
			if (tag.getClass().equals(Boolean.class)) {
				rtn = ((Boolean) tag).booleanValue() ? true : false;
			}
		}
		return rtn;
	}

	public void addRadioButton(RadioButton button) {
		button.setOnCheckedChangeListener(this); // attach listener
		// The first button added becomes the checked one whatever its state. It is highlighted
		// only if its tag is true and it is already checked.
		if (_checkedButton == null) {
			_checkedButton = button;
			if (judgeTag(button.getTag()) && button.isChecked()) {
				button.setTextColor(0xfff87300);
			}
		}
		// Re-adding a button only re-attaches the listener; the list keeps one entry per button.
		if (!_buttons.contains(button))
			_buttons.add(button);
	}

	public ArrayList<CompoundButton> getRadioButtons() {
		return _buttons;
	}

	public CompoundButton getCheckedRadioButton() {
		return _checkedButton;
	}

	public int getCheckedParam() {
		return _checkedParam;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && _checkedButton != buttonView) {
			// This call re-enters onCheckedChanged for the old button, which sets _checkedParam to
			// the old button's tag first. The new button's tag then overwrites it below, so the
			// final value belongs to the new button.
			_checkedButton.setChecked(false);
			_checkedButton = buttonView;
		}
		if (mobile) {
			if (isChecked) {
				buttonView.setTextColor(0xfff87300);
			} else {
				buttonView.setTextColor(0xff322e2d);
			}
		}
		Object tag = buttonView.getTag();
		if (tag instanceof Integer) {
			_checkedParam = ((Integer) tag).intValue();
			LogUtils.d("index of button = %d", _checkedParam);
		}
	}

}
