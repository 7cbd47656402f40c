/*
 * Sends the reader controller to a page number passed as an Integer.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.dread.core.base.ReaderAppBase;

public final class GotoPageIndexAction extends ReaderAction {

	public GotoPageIndexAction(ReaderAppBase readerApp) {
		super(readerApp);
	}

	@Override
	protected void execute(Object... params) {
		// Requires at least two params even though only the first, the page, is read; with fewer,
		// nothing happens.
		if(params != null && params.length > 1) {
			try {
				int page = ((Integer) params[0]).intValue();
				getReaderApp().getReaderController().gotoPage(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
