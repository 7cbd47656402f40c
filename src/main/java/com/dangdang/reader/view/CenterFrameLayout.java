/*
 * Frame layout that centres its first child on the point given to setCenter. The child is placed
 * at its measured size. No other children are laid out.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class CenterFrameLayout extends FrameLayout {

	public CenterFrameLayout(Context context) {
		super(context);
	}
	
	public final void setCenter(int cX, int cY) {
		centerX = cX;
		centerY = cY;
		// A new centre only changes positions, so a layout pass is requested to apply it.
		requestLayout();
	}
	
	private int centerX, centerY;

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View view = getChildAt(0);
		
		if (view != null && view.getVisibility() != GONE) {
			final int width = view.getMeasuredWidth();
			final int height = view.getMeasuredHeight();
			
			float x = centerX, y = centerY;
			
			// Example: centre (100, 200) with a 60x40 child gives bounds left 70, top 180, right
			// 130, bottom 220.
			int l = (int) (x - width / 2.0f);
			int t = (int) (y - height / 2.0f);
			int r = (int) (x + width / 2.0f);
			int b = (int) (y + height / 2.0f);
			view.layout(l, t, r, b);
		}
	}

}
