/*
 * Clips its drawing to a rounded rectangle the size of the view when a positive corner radius is
 * set, and draws normally otherwise.
 */
package com.dangdang.reader.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners.
 */
public class RoundedImageView extends ImageView {

	/**
	 * Reused across draws, so onDraw allocates nothing.
	 */
	private final Path clip = new Path();
	private final RectF rect = new RectF();
	private float cornerRadius;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The default of 0, or a negative radius, skips clipping.
		if (cornerRadius <= 0) {
			super.onDraw(canvas);
			return;
		}
		clip.reset();
		// The clip covers the whole view, padding included.
		rect.set(0, 0, getWidth(), getHeight());
		clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		// save and restore keep the clip to this picture only, not to whatever the canvas draws
		// after it.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
