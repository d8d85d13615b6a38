/*
 * Builds a solid ColorDrawable from an offset: the offset times a fixed constant, top eight bits
 * of the 32-bit product, scaled from 0..255 to a 0..360 hue at saturation 0.45 and full value.
 */
package com.paypal.android.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The library's images lived in a packed blob at (offset, length); this build ships no such blob,
 * so each image is a plain light placeholder whose hue follows its offset.
 */
public class ImageLoader {

	public static Drawable getDrawable(int offset, int length) {
		// Example: offset 0 gives product 0 and so hue 0.
		return new ColorDrawable(Color.HSVToColor(new float[] {((offset * 0x9E3779B1) >>> 24) * 360f / 256, 0.45f, 1f}));
	}
}
