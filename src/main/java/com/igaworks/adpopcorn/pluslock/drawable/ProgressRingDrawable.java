/*
 * Draws a circular progress ring. setColors and setStrokeWidth configure the shared Paint, the
 * platform's level setter calls onLevelChange to redraw, and draw turns the current level into a
 * swept arc.
 */
package com.igaworks.adpopcorn.pluslock.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

/**
 * A ring that fills clockwise from twelve o'clock with the drawable's level, the way a ProgressBar
 * sets the level of its progress drawable (0 to 10000). The colours sweep along the ring.
 */
public class ProgressRingDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The two default colours are identical, so the sweep looks solid white until setColors is
	 * called; SweepGradient needs at least two colours.
	 */
	private int[] colors = new int[]{0xffffffff, 0xffffffff};

	public ProgressRingDrawable() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setColors(int[] colors) {
		this.colors = colors;
		invalidateSelf();
	}

	public void setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// Half the stroke is taken off each side so the ring's outer edge stays inside the bounds.
		float inset = paint.getStrokeWidth() / 2;
		RectF oval = new RectF(getBounds());
		oval.inset(inset, inset);
		paint.setShader(new SweepGradient(oval.centerX(), oval.centerY(), colors, null));
		canvas.save();
		// Arcs start at three o'clock; turning the canvas back 90 degrees moves the start to
		// twelve.
		canvas.rotate(-90, oval.centerX(), oval.centerY());
		// Level 2500 sweeps 360 * 2500 / 10000 = 90 degrees, a quarter ring.
		canvas.drawArc(oval, 0, 360f * getLevel() / 10000f, false, paint);
		canvas.restore();
	}

	@Override
	protected boolean onLevelChange(int level) {
		invalidateSelf();
		return true;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
