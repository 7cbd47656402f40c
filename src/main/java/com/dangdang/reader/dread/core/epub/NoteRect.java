/*
 * Holds a note's chapter, element range and mark rect; equality and hash use only chapter and
 * range, so a list can find and remove an older entry for the same note whose rect has since
 * moved.
 */
package com.dangdang.reader.dread.core.epub;

import android.graphics.Rect;

/**
 * Where a note with text is marked on a page: the note's chapter and element range, and the rect
 * of its mark. Two note rects are the same note when chapter and range match.
 */
public class NoteRect {

	private int chapterIndex;
	private int startIndex;
	private int endIndex;
	private Rect rect;

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NoteRect)) {
			return false;
		}
		NoteRect n = (NoteRect) o;
		return n.chapterIndex == chapterIndex && n.startIndex == startIndex && n.endIndex == endIndex;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: chapter 2 with range 10 to 20 hashes to (2*31+10)*31+20 = 2252.
		return (chapterIndex * 31 + startIndex) * 31 + endIndex;
	}
}
