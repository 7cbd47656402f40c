/*
 * Worker thread that saves a list through ShelfManager.saveBuyBookList, then sends message 0 to
 * the owning ReadingTimeSyncManager's handler, which requests the next list.
 */
package com.dangdang.reader.personal.domain;

import com.dangdang.reader.personal.ShelfManager;

import java.util.List;

final class BuyBookListSaver extends Thread {

	final ReadingTimeSyncManager owner;
	final List bookList;

	BuyBookListSaver(ReadingTimeSyncManager paramReadingTimeSyncManager, List paramList) {
		this.owner = paramReadingTimeSyncManager;
		this.bookList = paramList;
	}

	@Override
	public final void run() {
		try {
			ShelfManager.getInstance(this.owner.context).saveBuyBookList(this.bookList);
			this.owner.handler.sendEmptyMessage(0);
		} catch (Exception localException) {
			// A failed save skips message 0, so no follow-up request is made.
			localException.printStackTrace();
		}
	}
}
