/*
 * Moves the EPUB reader to the position described by a GoToParams passed as the first parameter.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.dread.core.base.GoToParams;
import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.core.base.ReaderAppBase;

public final class GotoPageAction extends ReaderAction {

	public GotoPageAction(ReaderAppBase readerApp) {
		super(readerApp);
	}

	@Override
	protected void execute(Object... params) {
		if(params != null && params.length > 0) {
			GoToParams goToParams = (GoToParams)params[0];
			// There is no try block here, so a wrong parameter type or a non-EPUB controller
			// throws to the caller of doFunction.
			getReaderApp().getReaderWidget().startManualScrolling(0, 0, IReaderController.DDirection.LeftToRight);
			IEpubReaderController readerController = (IEpubReaderController)getReaderApp().getReaderController();
			readerController.gotoPage(goToParams);
		}

	}
}
