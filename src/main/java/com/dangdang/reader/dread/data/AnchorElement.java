/*
 * Holds one search hit that never changes after it is built: the constructor sets every field and
 * only getters follow. The two ElementIndex values place the keyword inside the chapter, while
 * content and keywordIndexInContent travel together, so a result list can show the snippet text
 * and locate the keyword within it.
 */
package com.dangdang.reader.dread.data;

import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.jni.BaseJniWarp.ElementIndex;

/**
 * A search hit: the chapter, the keyword's element range and the text shown around it.
 */
public class AnchorElement {

	private Chapter chapter;
	private ElementIndex keywordStartIndex;
	private ElementIndex keywordEndIndex;
	private String content;
	private int keywordIndexInContent;

	public AnchorElement(Chapter chapter, ElementIndex keywordStartIndex, ElementIndex keywordEndIndex, String content,
			int keywordIndexInContent) {
		this.chapter = chapter;
		this.keywordStartIndex = keywordStartIndex;
		this.keywordEndIndex = keywordEndIndex;
		this.content = content;
		this.keywordIndexInContent = keywordIndexInContent;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public ElementIndex getKeywordStartIndex() {
		return keywordStartIndex;
	}

	public ElementIndex getKeywordEndIndex() {
		return keywordEndIndex;
	}

	public String getContent() {
		return content;
	}

	public int getKeywordIndexInContent() {
		return keywordIndexInContent;
	}
}
