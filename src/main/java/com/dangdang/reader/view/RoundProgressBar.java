/*
 * Draws everything in onDraw from its fields with one shared Paint: the full ring, then the
 * progress arc over it, then either the pause bars or the percentage. Every setter stores its
 * value and asks for a redraw, and setProgress keeps progress between 0 and max.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress: a ring (cricle colour) with an arc over it (cricle progress colour) from the
 * start angle, the percentage in the middle unless hidden, and a pause mark when paused. A book
 * group's cover (setGroup) shows the ring without text.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int cricleColor = 0x66000000;
	private int cricleProgressColor = 0xffffffff;
	private int textColor = 0xffffffff;
	private float roundWidth;
	private int max = 100;
	private int progress;
	private int startDegree = -90;
	private boolean showText = true;
	private boolean pause;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 3dp stroke converted to pixels: 9 px on a density-3 screen.
		roundWidth = 3 * context.getResources().getDisplayMetrics().density;
	}

	public void setCricleColor(int color) {
		this.cricleColor = color;
		invalidate();
	}

	public void setCricleProgressColor(int color) {
		this.cricleProgressColor = color;
		invalidate();
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		invalidate();
	}

	public void setStartDegree(int startDegree) {
		this.startDegree = startDegree;
		invalidate();
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
		invalidate();
	}

	/**
	 * The group style: no text.
	 */
	public void setGroup() {
		setShowText(false);
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	/**
	 * Sets the progress (0 to 100); with immediately, the view is redrawn from any thread.
	 */
	public void setProgress(int progress, boolean immediately) {
		// Out-of-range values are clamped: -5 becomes 0 and 130 becomes 100.
		this.progress = Math.max(0, Math.min(progress, max));
		if (immediately) {
			// postInvalidate may be called from any thread, while invalidate must run on the UI
			// thread.
			postInvalidate();
		} else {
			invalidate();
		}
	}

	/**
	 * Shows (pause true) or hides the pause mark; with immediately, redrawn from any thread.
	 */
	public void setPause(boolean pause, boolean immediately) {
		this.pause = pause;
		if (immediately) {
			postInvalidate();
		} else {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is inset by half the stroke so the ring is not cut off at the edges. A 60 px
		// view with a 6 px stroke gives radius 27, with the stroke covering 24 to 30 px from the
		// centre.
		float radius = Math.min(cx, cy) - roundWidth / 2f;
		// Style and colour are set afresh for each part, because the Paint is shared and ends each
		// draw in FILL.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(cricleColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(cricleProgressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The sweep is a share of 360 degrees, going clockwise from startDegree, which defaults to
		// -90 (the top). Progress 25 sweeps 90 degrees, to the right side.
		canvas.drawArc(oval, startDegree, 360f * progress / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		// The pause mark replaces the text: two centred bars, each a quarter of the radius wide
		// and one radius tall, one bar's width apart.
		if (pause) {
			float barWidth = radius / 4f;
			float barHeight = radius;
			canvas.drawRect(cx - barWidth * 1.5f, cy - barHeight / 2f, cx - barWidth / 2f, cy + barHeight / 2f, paint);
			canvas.drawRect(cx + barWidth / 2f, cy - barHeight / 2f, cx + barWidth * 1.5f, cy + barHeight / 2f, paint);
		} else if (showText) {
			paint.setTextSize(radius * 0.6f);
			// Integer division: progress 33 out of 100 shows 33%.
			String text = (100 * progress / max) + "%";
			float textWidth = paint.measureText(text);
			// Adding a third of the text size to the centre lowers the baseline so the digits sit
			// roughly centred vertically.
			canvas.drawText(text, cx - textWidth / 2f, cy + paint.getTextSize() / 3f, paint);
		}
	}
}
