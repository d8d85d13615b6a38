/*
 * Draws a rounded-rectangle outline in a set colour and stroke width, optionally dashed. The
 * rectangle is taller than the view, so its bottom edge and lower corners fall outside the drawn
 * area.
 */
package com.jalvedex.view.charge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.jalvedex.utils.ViewUtils;

public class DashedLineView extends View {

	private int _color = 0xffafaeae;
	private boolean _isDash = false;
	private int _strokeSize = 3;
	private int _arc = 5;
	
	public DashedLineView(Context context, int color, boolean isDash,
			int strokeSize, int arc) {
		super(context);
		_color = color;
		_isDash = isDash;
		_strokeSize = strokeSize;
		_arc = arc;
		// Only the corner radius goes through ViewUtils.rp; the stroke width is used as given.
		_arc = ViewUtils.rp(arc);
	}
	
	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_arc = ViewUtils.rp(5);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(_color);
		paint.setStrokeWidth(_strokeSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		if (_isDash) {
			// Five on, five off, starting one unit into the pattern.
			float[] intervals = { 5, 5, 5, 5 }; 
			PathEffect effects = new DashPathEffect(intervals, 1);
			paint.setPathEffect(effects);
		}

		// The extra height of 10 plus the stroke width pushes the bottom edge below the view.
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight() + 10 + _strokeSize), _arc, _arc, paint);
	}

}
