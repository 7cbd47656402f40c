package com.dangdang.reader.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pauses auto-scrolling during a touch and restarts it on release.
 */
final class AutoScrollTouchListener implements View.OnTouchListener {
	final AutoScrollView autoScrollView;

	AutoScrollTouchListener(AutoScrollView nscrollview) {
		autoScrollView = nscrollview;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		// Action 1 is ACTION_UP; any other action, including cancel and move, stops the timer.
		if (motionevent.getAction() == 1)
			autoScrollView.startTimer();
		else
			autoScrollView.stopTimer();
		// Returning false leaves the event to the view's own handling.
		return false;
	}
}
