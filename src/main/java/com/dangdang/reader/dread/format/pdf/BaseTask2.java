/*
 * Base of go-to tasks: a subclass works out the result in processTaskImpl from the request and the
 * BookHost, and processTask wraps that call so a failure returns null instead of throwing.
 */
package com.dangdang.reader.dread.format.pdf;

import com.dangdang.reader.dread.format.BaseFormatBook.TaskRequest;
import com.dangdang.reader.dread.format.BaseFormatBook.TaskResult;
import com.dangdang.reader.dread.format.epub.BookHost;
import com.dangdang.zframework.log.LogM;

/**
 * Works out, off the UI thread, where a go-to request lands in the book its host reads.
 */
public abstract class BaseTask2 {

	protected TaskRequest request;
	protected BookHost host;
	protected TaskResult result;

	public BaseTask2(TaskRequest request, BookHost host) {
		this.request = request;
		this.host = host;
	}

	/** The result, or null when working it out failed. */
	public final TaskResult processTask() {
		try {
			// Any Exception is logged under the subclass's name and turned into null, so callers
			// must check for null; an Error is not caught and still propagates.
			return processTaskImpl();
		} catch (Exception e) {
			LogM.e(getClass().getSimpleName(), " processTask " + e);
			return null;
		}
	}

	public abstract TaskResult processTaskImpl() throws Exception;
}
