/*
 * Relays every touch event on the attached view to the fragment's touchTarget, when one is set.
 */
package com.dangdang.reader.personal.list;

import android.view.MotionEvent;
import android.view.View;

final class PersonalTouchListener implements View.OnTouchListener {

	private final PersonalBaseFragment fragment;

	PersonalTouchListener(PersonalBaseFragment fragment) {
		this.fragment = fragment;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (fragment.touchTarget != null) {
			fragment.touchTarget.dispatchTouchEvent(event);
		}
		// Returning true consumes the event even with no target, so the view's own touch handling
		// never runs.
		return true;
	}

}
