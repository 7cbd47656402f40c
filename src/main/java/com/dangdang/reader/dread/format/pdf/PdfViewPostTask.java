/*
 * Runnable that, when run, has the given BasePdfReaderView call finishChildView on the child view
 * captured at construction.
 */
package com.dangdang.reader.dread.format.pdf;

import android.view.View;

final class PdfViewPostTask implements Runnable{
	final BasePdfReaderView readerView;

	final View child;
	PdfViewPostTask(BasePdfReaderView pdfReaderView, View view){
		super();
		readerView = pdfReaderView;
		child = view;
	}

	@Override
	public void run() {
		readerView.finishChildView(child);
	}
}
