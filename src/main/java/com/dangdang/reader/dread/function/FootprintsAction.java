/*
 * Opens the footprints screen, passing the reading progress as a whole percentage in the extra
 * book_read_progress, then plays a slide transition.
 */
package com.dangdang.reader.dread.function;

import android.app.Activity;
import android.content.Intent;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.FootprintsActivity;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.format.part.PartBook;

public final class FootprintsAction extends ReaderAction {

	public FootprintsAction(ReaderAppBase readerApp) {
		super(readerApp);
	}

	@Override
	protected void execute(Object... params) {
		ReaderApp readerApp = (ReaderApp) getReaderApp();
		BookInfo2 readInfo = (BookInfo2)readerApp.getReadInfo();

		int readProgress;
		// For part-based books, progress counts chapters up to and including the current one:
		// chapter index 4 of 20 gives (4 + 1) * 100 / 20 = 25. An empty chapter list makes the
		// float division infinite, and the int cast turns that into Integer.MAX_VALUE.
		if (readInfo instanceof PartReadInfo) {
			int chapterSize = ((PartBook) readerApp.getBook()).getChapterList().size();
			int index = (int) ((readInfo.getChapterIndex() + 1) * 100.0f / chapterSize);
			readProgress = index;
		} else {
			// Starts from the stored progress; once page layout is done, the page ratio replaces
			// it, so page 50 of 200 gives 25.
			readProgress = (int)readInfo.getProgressFloat();
			if(readerApp.isBookComposingDone()) {
				// 根据页码比例 算出进度
				float readProgressF = readerApp.getCurrentPageIndex() * 100f / readerApp.getPageSize();
				readProgress = (int)readProgressF;
			}
		}

		Activity activity = readerApp.getContext();
		Intent footprintsIntent = new Intent(activity, FootprintsActivity.class);
		footprintsIntent.putExtra("book_read_progress", readProgress);
		activity.startActivity(footprintsIntent);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
