package com.dangdang.reader.personal.fragment;

import android.graphics.Bitmap;

/**
 * Posts a bitmap into setViews, so views are updated on whichever thread runs this.
 */
final class PersonalHistoryImageRunnable implements Runnable {

	final PersonalHistoryDetailFragment fragment;
	final Bitmap bitmap;

	@Override
	public final void run() {
		fragment.setViews(bitmap);
	}

	PersonalHistoryImageRunnable(
			PersonalHistoryDetailFragment personalhistorydetailfrag,
			Bitmap bitmap1) {
		fragment = personalhistorydetailfrag;
		bitmap = bitmap1;
	}
}
