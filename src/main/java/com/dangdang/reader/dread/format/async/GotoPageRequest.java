/*
 * Copies a go-to task request into a type of its own for the asynchronous path.
 */
package com.dangdang.reader.dread.format.async;

import com.dangdang.reader.dread.format.BaseFormatBook.TaskRequest;

/**
 * A go-to request run off the UI thread: the chapter and, by type, an element index or an anchor.
 */
public class GotoPageRequest extends TaskRequest {

	public GotoPageRequest(TaskRequest request) {
		// The fields are copied by reference.
		setChapter(request.getChapter());
		setElementIndex(request.getElementIndex());
		setAnchor(request.getAnchor());
		setType(request.getType());
	}
}
