/*
 * Ends reading in the comics activity by calling exitRead once the reader reports that its abort
 * has completed.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.base.BaseReader;

final class ComicsReadAbortListener implements BaseReader.AbortCallback {
	final ComicsReadActivity activity;

	ComicsReadAbortListener(ComicsReadActivity comicsreadactivity) {
		this.activity = comicsreadactivity;
	}

	@Override
	public final void alreadyAbort() {
		activity.exitRead();
	}
}
