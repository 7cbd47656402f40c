package com.dangdang.reader.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes every touch to DDScrollView.onListTouch; its result decides whether the touch is
 * consumed.
 */
final class ScrollTouchListener implements View.OnTouchListener {
	final DDScrollView owner;

	ScrollTouchListener(DDScrollView dDScrollView) {
		owner = dDScrollView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return DDScrollView.onListTouch(owner, event);
	}
}
