/*
 * Draws an amber arc on an oval inset in the view, with its sweep read from the shared
 * Constants.percent at each draw, so the ring shows whatever value was last stored there.
 */
package com.cyvavo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The family-share ring: an arc of Constants.percent per cent of a circle, from the top.
 */
public class DrawView extends View {

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.rgb(247, 189, 51));
		// Start angle -90 is twelve o'clock and the sweep runs clockwise: a percent of 50 gives
		// 180 degrees, a half ring.
		canvas.drawArc(oval, -90, Constants.percent * 360f / 100f, false, paint);
	}
}
