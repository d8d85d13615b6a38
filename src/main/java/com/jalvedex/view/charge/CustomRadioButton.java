/*
 * A radio button that draws its own button image. The constructor reads the button attribute from
 * XML, then gives the platform a transparent drawable in its place. onDraw paints the stored image
 * at a configurable left margin, placed by the view's vertical gravity.
 */
package com.jalvedex.view.charge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.jalvedex.utils.ViewUtils;

import java.lang.reflect.Field;

public class CustomRadioButton extends RadioButton {

	private Drawable _buttonDrawable;
	private int _leftMargin;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (_buttonDrawable != null) {
			// Copying the view's drawable state lets a state-list image show as checked or
			// pressed.
			_buttonDrawable.setState(getDrawableState());
			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			final int height = _buttonDrawable.getIntrinsicHeight();
			
			int y = 0;
			// Top or any other gravity leaves y at 0. For example, a view of height 60 with a
			// centred image of height 40 gives y = 10.
			switch (verticalGravity) {
			case Gravity.BOTTOM:
				y = getHeight() - height;
				break;
			case Gravity.CENTER_VERTICAL:
				y = (getHeight() - height) / 2;
				break;
			}
			
			final int buttonWidth = _buttonDrawable.getIntrinsicWidth();
			_buttonDrawable.setBounds(_leftMargin, y, _leftMargin + buttonWidth, y + height);
			_buttonDrawable.draw(canvas);
		}

	}
	
	/**
	 * The margin is passed through ViewUtils.rp before it is stored, and takes effect on the next
	 * draw.
	 */
	public void setLeftMargin(int leftMargin) {
		_leftMargin = ViewUtils.rp(leftMargin);
	}

	@SuppressWarnings("unchecked")
	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// the CompoundButton styleable is not public, so it is read via reflection; without it, its
		// first two attributes, checked and button, are read
		int[] styleable = null;
		try {
			Class cls = Class.forName("android.R$styleable");
			Field fld = cls.getField("CompoundButton");
			styleable = (int[]) fld.get(cls);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (styleable == null)
			styleable = new int[] { android.R.attr.checked, android.R.attr.button };
		TypedArray a = context.obtainStyledAttributes(attrs, styleable, 0, 0);
		// Index 1 is the button attribute in the fallback array.
		_buttonDrawable = a.getDrawable(1);
		a.recycle();
		// This must come after the read above: the transparent ColorDrawable stops the platform
		// from drawing its own button under the custom one.
		setButtonDrawable(new ColorDrawable(0));

	}

}
