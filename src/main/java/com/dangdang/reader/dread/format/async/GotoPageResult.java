/*
 * Copies a go-to task result into a type of its own for the asynchronous path.
 */
package com.dangdang.reader.dread.format.async;

import com.dangdang.reader.dread.format.BaseFormatBook.TaskResult;

/**
 * Where a go-to request landed: the chapter, the page in it and the page's element range.
 */
public class GotoPageResult extends TaskResult {

	public GotoPageResult(TaskResult result) {
		// A null result leaves every field at its default.
		if (result != null) {
			setChapter(result.getChapter());
			setPageIndexInChapter(result.getPageIndexInChapter());
			setPageRange(result.getPageRange());
		}
	}
}
