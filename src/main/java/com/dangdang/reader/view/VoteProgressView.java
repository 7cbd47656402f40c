/*
 * Draws one vote option as a bar: a grey track, the reached share in the reached colour, the
 * option text at the left and, when drawCount is set, the vote count at the right. Setters clamp
 * negative max and progress to 0 and redraw. Sizes in onDraw scale with the view height.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * One option of a vote as a bar: the part reached (votes for it out of all votes) in the reached
 * colour, the option's text on the left and, when asked for, its vote count on the right.
 */
public class VoteProgressView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int max = 100;
	private int progress;
	private String text = "";
	private int textColor = 0xff333333;
	private int reachedBarColor = 0xffd7e8f5;
	private int unreachedBarColor = 0xfff0f0f0;
	private int countColor = 0xff333333;
	private boolean drawCount = true;

	public VoteProgressView(Context context) {
		super(context);
	}

	public VoteProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		// A max of 0 leaves the bar empty, since onDraw then skips the reached part.
		this.max = Math.max(0, max);
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, progress);
		invalidate();
	}

	public void setText(String text) {
		// Null becomes an empty string, so drawText always gets a string.
		this.text = text == null ? "" : text;
		invalidate();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		invalidate();
	}

	public void setReachedBarColor(int color) {
		this.reachedBarColor = color;
		invalidate();
	}

	public void setCountColor(int color) {
		this.countColor = color;
		invalidate();
	}

	public void setIfDrawCount(boolean drawCount) {
		this.drawCount = drawCount;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 36 dp tall unless the parent sets the height; the width comes from the parent.
		int height = resolveSize((int) (36 * getResources().getDisplayMetrics().density), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// All proportions follow the height; at 72 px the corner radius is 9, the padding 24 and
		// the text size 28.8.
		float radius = h / 8f;
		paint.setColor(unreachedBarColor);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (max > 0 && progress > 0) {
			paint.setColor(reachedBarColor);
			// Progress above max fills the whole bar. With width 300, progress 30 and max 120, the
			// reached part is 75 px wide.
			rect.set(0, 0, w * Math.min(progress, max) / max, h);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		float padding = h / 3f;
		paint.setTextSize(h * 0.4f);
		// Adding a third of the text size to the mid-height roughly centres the text vertically:
		// 36 + 9.6 = 45.6 at 72 px.
		float baseline = h / 2f + paint.getTextSize() / 3f;
		paint.setColor(textColor);
		canvas.drawText(text, padding, baseline, paint);
		if (drawCount) {
			// Shows the raw progress, even when it exceeds max.
			String count = String.valueOf(progress);
			paint.setColor(countColor);
			// Right-aligned by subtracting the measured text width from the width minus padding.
			canvas.drawText(count, w - padding - paint.measureText(count), baseline, paint);
		}
	}
}
