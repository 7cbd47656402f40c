package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of books on the shelf screens. While it only measures (isOnMeasure), its adapter can hand
 * out light views.
 */
public class ShelfGridView extends GridView {

	private boolean onMeasure;
	private boolean idle = true;

	public ShelfGridView(Context context) {
		super(context);
	}

	public ShelfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Whether scrolling has stopped (covers may then load).
	 */
	public void setIdle(boolean idle) {
		this.idle = idle;
	}

	public boolean isOnMeasure() {
		return onMeasure;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		onMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		onMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
