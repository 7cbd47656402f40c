/*
 * A mutable description of where to go: a chapter plus an element index or an anchor, as chosen by
 * type, which defaults to ElementIndex. setAnchor leaves type unchanged, so type stays
 * ElementIndex until setType is called.
 */
package com.dangdang.reader.dread.core.base;

import com.dangdang.reader.dread.format.Chapter;

/**
 * Where to go: a chapter and, by type, an element index or an anchor in it.
 */
public class GoToParams {

	private IEpubReaderController.GoToType type = IEpubReaderController.GoToType.ElementIndex;
	private Chapter chapter;
	/**
	 * Defaults to 0.
	 */
	private int elementIndex;
	private String anchor;

	public IEpubReaderController.GoToType getType() {
		return type;
	}

	public void setType(IEpubReaderController.GoToType type) {
		this.type = type;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	public int getElementIndex() {
		return elementIndex;
	}

	public void setElementIndex(int elementIndex) {
		this.elementIndex = elementIndex;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}
}
