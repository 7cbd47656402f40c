/*
 * A single method receives a finished asynchronous request together with the result made for it.
 */
package com.dangdang.reader.dread.format.async;

import com.dangdang.reader.dread.task.async.AsyncRequest;
import com.dangdang.reader.dread.task.async.AsyncResult;

/**
 * Told when an asynchronous request (draw a page, go to a page) has its answer.
 */
public interface AsyncCallback {

	void onAsyn(AsyncRequest request, AsyncResult result);
}
