/*
 * Tracks page composition for the comics reader. onStart clears the app's composing-done flag.
 * onFinish sends message 1, the code that ComicsReadHandler maps to onComicsLoaded, and then sets
 * the flag. Progress, status, structure and version callbacks are ignored.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.format.AvailabilityProvider;
import com.dangdang.reader.dread.format.PageCountable;

final class ComicsReadComposeListener implements ReaderAppBase.ComposeListener {
	final ComicsReadActivity activity;

	ComicsReadComposeListener(ComicsReadActivity comicsreadactivity) {
		this.activity = comicsreadactivity;
	}

	@Override
	public final void onBeingComposing(ReaderAppBase.ComposingProgress composingprogress) {
	}

	@Override
	public final void onFinish(int i, PageCountable pagecountable, AvailabilityProvider availabilityprovider) {
		// sendEmptyMessage only queues the message, so the loaded handling runs later on the
		// handler's thread.
		activity.handler.sendEmptyMessage(1);
		activity.comicsApp.setComposingDone(true);
	}

	@Override
	public final void onStart(PageCountable pagecountable) {
		activity.comicsApp.setComposingDone(false);
	}

	@Override
	public final void onStatus(int i, String s1) {
	}

	@Override
	public final void onStructFinish(PageCountable pagecountable) {
	}

	@Override
	public final void onVersion(int i, int j) {
	}
}
