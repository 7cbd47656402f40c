package com.dangdang.reader.dread.data;

import com.dangdang.reader.dread.format.Chapter;

/**
 * A search hit: the chapter, the keyword's element range and the text shown around it.
 */
public class AnchorElement {

	private Chapter chapter;
	private int keywordStartIndex;
	private int keywordEndIndex;
	private String content;
	private int keywordIndexInContent;

	public AnchorElement(Chapter chapter, int keywordStartIndex, int keywordEndIndex, String content,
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

	public int getKeywordStartIndex() {
		return keywordStartIndex;
	}

	public int getKeywordEndIndex() {
		return keywordEndIndex;
	}

	public String getContent() {
		return content;
	}

	public int getKeywordIndexInContent() {
		return keywordIndexInContent;
	}
}
