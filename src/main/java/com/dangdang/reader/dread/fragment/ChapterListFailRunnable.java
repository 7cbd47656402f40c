/*
 * Runs on the UI thread after chapter loading fails: it hides the loading animation on the
 * fragment's root layout, then shows the failure message as a toast.
 */
package com.dangdang.reader.dread.fragment;

import com.dangdang.zframework.utils.UiUtil;

final class ChapterListFailRunnable implements Runnable {
	final ChapterLoadCallback callback;
	final String message;

	ChapterListFailRunnable(ChapterLoadCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public final void run() {
		this.callback.fragment.hideGifLoadingByUi(this.callback.fragment.rootLayout);
		UiUtil.showToast(this.callback.fragment.context, this.message);
	}
}
