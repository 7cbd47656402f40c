/*
 * Receives chapter-list results from the loader and hands each outcome to the UI thread through
 * the success or failure runnable. The fragment's views and chapter list are only touched there.
 */
package com.dangdang.reader.dread.fragment;

import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.part.ChapterListLoader;

import java.util.List;

final class ChapterLoadCallback implements ChapterListLoader.ChapterListListener {
	final AddDownloadFragment fragment;

	ChapterLoadCallback(AddDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onGetSuccess(int code, int count, List<Book.BaseNavPoint> navPoints,
			List<Chapter> chapterList, List<Book.BaseNavPoint> extraNavPoints, int total) {
		// Only the chapter list is forwarded; the code, count, navigation points and total are
		// dropped.
		fragment.getActivity().runOnUiThread(new ChapterListSuccessRunnable(this, chapterList));
	}

	@Override
	public final void onGetFailed(int code, String message) {
		fragment.getActivity().runOnUiThread(new ChapterListFailRunnable(this, message));
	}
}
