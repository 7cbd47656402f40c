/*
 * Declares asynchronous page drawing: the caller passes a DrawPageRequest and a listener, and the
 * listener later receives that request with its DrawPageResult.
 */
package com.dangdang.reader.dread.core.base;

import com.dangdang.reader.dread.format.async.DrawPageRequest;
import com.dangdang.reader.dread.format.async.DrawPageResult;

/**
 * Draws pages of the book off the UI thread and tells the listener when a page is drawn.
 */
public interface PageDrawController {

	interface DrawPageListener {
		void onDrawPage(DrawPageRequest request, DrawPageResult result);
	}

	void asynDrawPage(DrawPageRequest request, DrawPageListener listener);
}
