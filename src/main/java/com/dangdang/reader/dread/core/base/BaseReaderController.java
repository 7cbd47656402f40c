/*
 * Logging helpers for the controllers, tagged with the runtime subclass's simple name. The
 * IEpubReaderController methods are left to the subclasses.
 */
package com.dangdang.reader.dread.core.base;

import com.dangdang.zframework.log.LogM;

/**
 * Base of the reader controllers, with the logging they share.
 */
public abstract class BaseReaderController implements IEpubReaderController {

	public void printLog(String msg) {
		LogM.d(getClass().getSimpleName(), msg);
	}

	public void printLogE(String msg) {
		LogM.e(getClass().getSimpleName(), msg);
	}
}
