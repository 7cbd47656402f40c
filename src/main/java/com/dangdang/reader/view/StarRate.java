/*
 * Draws a score as five stars in a row, filling the first score stars. setStar clamps the score to
 * 0..5.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A book's score as five stars, as many filled as the score (0 to 5).
 */
public class StarRate extends View {

	private static final int STARS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	private int score;

	public StarRate(Context context) {
		super(context);
	}

	public StarRate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStar(int score) {
		// Out-of-range scores are clamped: 7 draws five filled stars and -1 draws none.
		this.score = Math.max(0, Math.min(score, STARS));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each star gets a 14 dp square; at density 3 that is 42 px, so the default size is 210 by
		// 42 px.
		int size = (int) (14 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The star size is the smaller of the height and one fifth of the width, so all five stars
		// fit either way.
		float size = Math.min(getHeight(), getWidth() / (float) STARS);
		float r = size / 2f;
		for (int i = 0; i < STARS; i++) {
			float cx = i * size + r;
			star.reset();
			for (int p = 0; p < 10; p++) {
				// Ten points alternate between the outer radius and 0.45 of it, starting at the
				// top (angle pi/2) and stepping 36 degrees. y subtracts sin because screen y grows
				// downwards.
				double angle = Math.PI / 2 + p * Math.PI / 5;
				float rad = p % 2 == 0 ? r : r * 0.45f;
				float x = cx + (float) (rad * Math.cos(angle));
				float y = r - (float) (rad * Math.sin(angle));
				if (p == 0) {
					star.moveTo(x, y);
				} else {
					star.lineTo(x, y);
				}
			}
			star.close();
			// With a score of 3, stars 0 to 2 are filled and stars 3 and 4 are grey.
			paint.setColor(i < score ? 0xffffb400 : 0xffdddddd);
			canvas.drawPath(star, paint);
		}
	}
}
