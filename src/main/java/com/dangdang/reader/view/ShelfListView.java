/*
 * List of books that reports through isOnMeasure whether it is between a measure pass and the
 * layout that follows.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of books on the shelf screens. While it only measures (isOnMeasure), its adapter can hand
 * out light views.
 */
public class ShelfListView extends ListView {

	private boolean onMeasure;

	public ShelfListView(Context context) {
		super(context);
	}

	public ShelfListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isOnMeasure() {
		return onMeasure;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set before super.onMeasure so the adapter sees it while the list measures its children;
		// onLayout clears it.
		onMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		onMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
