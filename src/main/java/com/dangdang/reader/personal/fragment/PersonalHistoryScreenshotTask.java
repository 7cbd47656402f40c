/*
 * A Runnable holding a fragment and a Bitmap, fixed at construction, that hands the bitmap to
 * saveScreenshot when run; each task saves exactly one image.
 */
package com.dangdang.reader.personal.fragment;

import android.graphics.Bitmap;

/**
 * Writes the history page's screenshot to disk off the main thread, for sharing.
 */
final class PersonalHistoryScreenshotTask implements Runnable {
	final PersonalHistoryDetailFragment fragment;
	final Bitmap bitmap;

	PersonalHistoryScreenshotTask(PersonalHistoryDetailFragment fragment, Bitmap bitmap) {
		this.fragment = fragment;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		fragment.saveScreenshot(bitmap);
	}
}
