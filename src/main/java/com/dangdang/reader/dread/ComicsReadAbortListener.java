package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.base.AbortableTask;

/**
 * Relays the abort-finished signal back to the reading activity.
 */
final class ComicsReadAbortListener implements AbortableTask.AbortCallback {
	final ComicsReadActivity activity;

	ComicsReadAbortListener(ComicsReadActivity comicsreadactivity) {
		this.activity = comicsreadactivity;
	}

	@Override
	public final void alreadyAbort() {
		ComicsReadActivity.access$3400(activity);
	}
}
