/*
 * Imports books through ImportBooksTask and then hands off to LabelNextActivity.goToMain.
 * onPostExecute goes through hideLoading, so every call of hideLoading runs the parent cleanup
 * first and then the navigation.
 */
package com.dangdang.reader;

import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.ImportBooksTask;

import java.util.List;

final class LabelNextSubmitTask extends ImportBooksTask {
	final LabelNextActivity nextActivity;
	LabelNextSubmitTask(LabelNextActivity nextActivity,BaseReaderActivity readerActivity, List bookseries, ShelfBook.TryOrFull tryOrFull) {
		super(readerActivity, bookseries, tryOrFull);
		this.nextActivity = nextActivity;
	}
	@Override
	protected final void onPostExecute(Void obj) {
		hideLoading(obj);
	}

	@Override
	protected final void hideLoading(Void nothing) {
		super.hideLoading(nothing);
		nextActivity.goToMain();
	}
}
