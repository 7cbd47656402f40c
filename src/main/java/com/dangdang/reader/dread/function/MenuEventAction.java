/*
 * Forwards a menu event to the reader's event listener, and does nothing when no listener is
 * registered.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.dread.core.base.ReaderAppBase;

public final class MenuEventAction extends ReaderAction {

	public MenuEventAction(ReaderAppBase readerApp) {
		super(readerApp);
	}

	@Override
	protected void execute(Object... params) {
		ReaderAppBase.ReadMenuListener listener = getReaderApp().getReaderEventListener();
		if (listener != null) {
			listener.onMenuEvent();
		}
	}
}
