/*
 * Tells the reader's event listener to stop text-to-speech, passing along a flag taken from the
 * first parameter.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.dread.core.base.ReaderAppBase;

public final class StopTtsAction extends ReaderAction {

	public StopTtsAction(ReaderAppBase readerApp) {
		super(readerApp);
	}

	@Override
	protected void execute(Object... params) {
		ReaderAppBase.ReadMenuListener listener = getReaderApp().getReaderEventListener();
		boolean result = false;
		// A missing or non-Boolean first param sends false. With no listener, nothing happens.
		if (params != null && params.length > 0) {
			try {
				result = (Boolean)params[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (listener != null) {
			listener.stopTTS(result);
		}
	}
}
