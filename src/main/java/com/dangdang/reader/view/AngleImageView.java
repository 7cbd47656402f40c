/*
 * Clips the image's drawing to a rounded rectangle the size of the view. The corners are chosen on
 * every draw from the type and radius set through setAngle, and a radius of 0 draws as a plain
 * ImageView. Any type other than 1 or 2 rounds all four corners.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners: all four (type 0), the bottom two (1) or the top two (2).
 */
public class AngleImageView extends ImageView {

	/**
	 * Kept as fields and reset on every draw, so no path or rect is created per frame.
	 */
	private final Path clip = new Path();
	private final RectF rect = new RectF();
	private int type = 0;
	private float radius = 0;

	public AngleImageView(Context context) {
		super(context);
	}

	public AngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAngle(int type, float radius) {
		this.type = type;
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radius > 0) {
			float r = radius;
			float[] radii;
			if (type == 1) {
				// radii holds x,y pairs for the top-left, top-right, bottom-right and bottom-left
				// corners, so the last four values round the bottom two.
				radii = new float[]{0, 0, 0, 0, r, r, r, r};
			} else if (type == 2) {
				radii = new float[]{r, r, r, r, 0, 0, 0, 0};
			} else {
				radii = new float[]{r, r, r, r, r, r, r, r};
			}
			clip.reset();
			rect.set(0, 0, getWidth(), getHeight());
			clip.addRoundRect(rect, radii, Path.Direction.CW);
			// save and restore limit the clip to this view's own image drawing.
			canvas.save();
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
