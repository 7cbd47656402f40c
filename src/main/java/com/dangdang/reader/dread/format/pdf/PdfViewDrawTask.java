/*
 * Runnable that refreshes one child of a BasePdfReaderView using the reader view's refresh fields
 * as they stand when it runs, not when it was created.
 */
package com.dangdang.reader.dread.format.pdf;

import android.view.View;

final class PdfViewDrawTask implements Runnable {
	final BasePdfReaderView readerView;
	final View child;
	PdfViewDrawTask(final BasePdfReaderView pdfReaderView, final View view) {
		readerView = pdfReaderView;
		child = view;
	}

	@Override
	public void run() {
    	readerView.refreshChildView(child, readerView.refreshState, readerView.refreshMode, readerView.refreshScale, readerView.refreshIndex);
	}
}
