package com.paypal.android.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The library's images lived in a packed blob at (offset, length); this build ships no such blob,
 * so each image is a plain light placeholder whose colour follows its offset.
 */
public class ImageLoader {

	public static Drawable getDrawable(int offset, int length) {
		return new ColorDrawable(0xFFC0C0C0 | ((offset * 0x9E3779B1) >>> 8 & 0x3F3F3F));
	}
}
