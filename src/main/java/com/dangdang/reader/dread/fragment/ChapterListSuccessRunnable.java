/*
 * Runs on the UI thread after chapter loading succeeds and appends the loaded chapters to the
 * fragment's list.
 */
package com.dangdang.reader.dread.fragment;

import java.util.List;

final class ChapterListSuccessRunnable implements Runnable {
	final ChapterLoadCallback callback;
	final List list;

	ChapterListSuccessRunnable(ChapterLoadCallback callback, List list) {
		this.callback = callback;
		this.list = list;
	}

	@Override
	public final void run() {
		// Only a non-empty result triggers download-state setup and receiver registration; the
		// loading animation is hidden in every case.
		if ((this.list != null) && (this.list.size() > 0)) {
			this.callback.fragment.chapters.addAll(this.list);
			this.callback.fragment.initDownloadState();
			this.callback.fragment.registerDownloadReceiver();
		}
		this.callback.fragment.hideGifLoadingByUi(this.callback.fragment.rootLayout);
	}
}
