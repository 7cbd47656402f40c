/*
 * Holds the first and last element index of a page and answers whether an element lies on it. A
 * missing end reads as -1, so the tests need no null checks.
 */
package com.dangdang.reader.dread.format;

import com.dangdang.reader.dread.jni.BaseJniWarp.ElementIndex;

/**
 * The element range a page covers within its chapter.
 */
public class PageRange {

	private ElementIndex startIndex;
	private ElementIndex endIndex;

	public PageRange() {
	}

	public PageRange(ElementIndex startIndex, ElementIndex endIndex) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	public ElementIndex getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(ElementIndex startIndex) {
		this.startIndex = startIndex;
	}

	public ElementIndex getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(ElementIndex endIndex) {
		this.endIndex = endIndex;
	}

	/** True when either end is missing. */
	protected boolean hasNull(ElementIndex start, ElementIndex end) {
		return start == null || end == null;
	}

	public int getStartIndexToInt() {
		// A missing end reads as -1, which hasInValid treats as invalid.
		return startIndex == null ? -1 : startIndex.getIndex();
	}

	public int getEndIndexToInt() {
		return endIndex == null ? -1 : endIndex.getIndex();
	}

	/** True when the element index lies on this page. */
	public boolean hasContain(int elementIndex) {
		// Both ends count: with start 10 and end 25, elements 10 and 25 are on the page and 26 is
		// not. A missing end (-1) puts every index from 0 up outside the page.
		return elementIndex >= getStartIndexToInt() && elementIndex <= getEndIndexToInt();
	}

	/** True when either end is missing or negative. */
	public boolean hasInValid() {
		return getStartIndexToInt() < 0 || getEndIndexToInt() < 0;
	}
}
