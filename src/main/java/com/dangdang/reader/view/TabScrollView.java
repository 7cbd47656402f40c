/*
 * Slides a marker drawable along a row of equal cells. setRowParam gives the cell count and width,
 * and setTargetRow records where the slide starts. Each onDraw recomputes the position from the
 * time elapsed and keeps asking for frames until 200 ms have passed.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The marker under a row of tabs: the tabs are rowCount equal cells of rowWidth, and the marker
 * (a drawable or colour) slides under the target cell. A custom width makes the marker narrower
 * than the cell, centred in it.
 */
public class TabScrollView extends View {

	private static final int DURATION = 200;

	private Drawable drawable;
	private int rowCount = 1;
	private int rowWidth;
	private int customWidth;
	/**
	 * Current left edge of the cell under the marker, in pixels; onDraw rewrites it on every
	 * frame.
	 */
	private float offset;
	private int targetRow;
	/**
	 * Starts at 0, so the first draw finds the slide long over and places the marker at the target
	 * at once.
	 */
	private long animStart;
	private float animFrom;

	public TabScrollView(Context context) {
		super(context);
	}

	public TabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollDrawable(int resId) {
		drawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setRowParam(int rowCount, int rowWidth) {
		this.rowCount = Math.max(1, rowCount);
		this.rowWidth = rowWidth;
		// Puts the marker directly under the current row at the new cell width.
		offset = targetRow * rowWidth;
		invalidate();
	}

	public void setWidthCustom(int width) {
		this.customWidth = width;
		invalidate();
	}

	/**
	 * Slides the marker to the row (0-based).
	 */
	public void setTargetRow(int row) {
		// Clamped to 0..rowCount-1. Starting from the present offset means a new target given
		// mid-slide continues from where the marker is.
		targetRow = Math.max(0, Math.min(row, rowCount - 1));
		animFrom = offset;
		animStart = System.currentTimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until there is a drawable and a positive cell width.
		if (drawable == null || rowWidth <= 0) {
			return;
		}
		float target = targetRow * rowWidth;
		float t = Math.min(1f, (System.currentTimeMillis() - animStart) / (float) DURATION);
		// Linear slide. From row 0 to row 2 with 200 px cells, the offset is 200 after 100 ms and
		// 400 after 200 ms.
		offset = animFrom + (target - animFrom) * t;
		int width = customWidth > 0 ? Math.min(customWidth, rowWidth) : rowWidth;
		// A custom width narrows the marker and centres it. A 200 px cell with customWidth 120
		// gives left = offset + 40.
		int left = (int) offset + (rowWidth - width) / 2;
		drawable.setBounds(left, 0, left + width, getHeight());
		drawable.draw(canvas);
		if (t < 1f) {
			postInvalidateOnAnimation();
		}
	}
}
