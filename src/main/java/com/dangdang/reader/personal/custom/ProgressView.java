/*
 * Draws a rounded progress bar from a 0 to 100 value and can animate it. setProgress records the
 * target and a start time. Each onDraw then derives the current fill from the time elapsed and
 * posts another redraw until 500 ms have passed.
 */
package com.dangdang.reader.personal.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条（等级页的经验进度），进度为0到100
 */
public class ProgressView extends View {
	private static final long ANIMATION_DURATION = 500L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float progress;
	private float targetProgress;
	/**
	 * Zero means no animation is running; onDraw checks this before reading the clock.
	 */
	private long animationStart;

	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param animate true：从0开始画到新进度
	 */
	public void setProgress(float progress, boolean animate) {
		this.targetProgress = Math.max(0, Math.min(100, progress));
		if (animate) {
			this.progress = 0;
			this.animationStart = System.currentTimeMillis();
		} else {
			this.progress = this.targetProgress;
			this.animationStart = 0;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (animationStart > 0) {
			// Fraction of the 500 ms that has elapsed: target 80 after 250 ms gives t 0.5 and
			// progress 40.
			float t = (System.currentTimeMillis() - animationStart) / (float) ANIMATION_DURATION;
			if (t >= 1) {
				progress = targetProgress;
				animationStart = 0;
			} else {
				progress = targetProgress * t;
				postInvalidate();
			}
		}
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(Color.LTGRAY);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The same rect is reused, with the fill width being the view width scaled by progress: 40
		// on a 300 px bar gives 120.
		rect.right = getWidth() * progress / 100f;
		paint.setColor(Color.rgb(0xff, 0x8a, 0x00));
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
