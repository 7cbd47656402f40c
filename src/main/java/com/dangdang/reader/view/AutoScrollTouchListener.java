/*
 * Pauses an AutoScrollView's timer while a finger is down on the view and restarts it when the
 * finger lifts.
 */
package com.dangdang.reader.view;

import android.view.MotionEvent;
import android.view.View;

final class AutoScrollTouchListener implements View.OnTouchListener {
	final AutoScrollView autoScrollView;

	AutoScrollTouchListener(AutoScrollView nscrollview) {
		autoScrollView = nscrollview;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		// Any other action, including cancel and move, stops the timer.
		if (motionevent.getAction() == MotionEvent.ACTION_UP)
			autoScrollView.startTimer();
		else
			autoScrollView.stopTimer();
		// Returning false leaves the event unconsumed, so the view still gets it.
		return false;
	}
}
