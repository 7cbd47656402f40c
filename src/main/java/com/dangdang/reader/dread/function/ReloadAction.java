/*
 * Restarts reading at a given chapter and element. It writes that position into the read info,
 * resets the controller, and then restarts the reader with that info.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.data.BookInfo2;

public final class ReloadAction extends ReaderAction {

	public ReloadAction(ReaderAppBase readerApp) {
		super(readerApp);
	}

	@Override
	protected void execute(Object... params) {

		ReaderAppBase readerApp = getReaderApp();
		BookInfo2 readInfo = (BookInfo2) readerApp.getReadInfo();
		int chapterIndex = 0;
		int elementIndex = 0;

		// Both positions default to 0. With fewer than two params the defaults stay, and a failed
		// cast keeps whatever was read before it.
		if (params != null) {
			try {
				if (params.length > 1) {
					chapterIndex = (Integer) params[0];
					elementIndex = (Integer) params[1];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A negative value for either index leaves the stored position as it was, so reading
		// restarts from there.
		if (chapterIndex >= 0 && elementIndex >= 0) {
			readInfo.setChapterIndex(chapterIndex);
			readInfo.setElementIndex(elementIndex);
		}

		IReaderController readerController = readerApp.getReaderController();
		readerController.reset();
		readerApp.reStartRead(readInfo);
	}
}
