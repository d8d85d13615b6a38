/*
 * Subclasses supply a layout id and a title; onCreate applies them right after the base Activity
 * setup, layout first.
 */
package com.jalvedex.base;

import android.app.Activity;
import android.os.Bundle;

/** A screen whose subclass names its layout and title. */
public abstract class TitleActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(myLayout());
		setTitle(title());
	}

	protected abstract int myLayout();

	protected abstract String title();
}
