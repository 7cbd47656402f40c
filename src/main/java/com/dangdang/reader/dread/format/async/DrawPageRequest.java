/*
 * Carries what is needed to draw one page in the background, plus the target bitmap size, which is
 * set in one call through setSize.
 */
package com.dangdang.reader.dread.format.async;

import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.task.async.AsyncRequest;

/**
 * A page to draw off the UI thread: the chapter, the page in it (from 1) and the sequence number
 * of the reader's layout the page belongs to. A last-page request is drawn as the chapter's last
 * page, whatever its count turns out to be.
 */
public class DrawPageRequest extends AsyncRequest {

	private Chapter chapter;
	private int pageIndexInChapter;
	private int pageSequenceNum;
	/**
	 * toString appends ",last" for such a request.
	 */
	private boolean last;
	private int width;
	private int height;

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	public int getPageIndexInChapter() {
		return pageIndexInChapter;
	}

	public void setPageIndexInChapter(int pageIndexInChapter) {
		this.pageIndexInChapter = pageIndexInChapter;
	}

	public int getPageSequenceNum() {
		return pageSequenceNum;
	}

	public void setPageSequenceNum(int pageSequenceNum) {
		this.pageSequenceNum = pageSequenceNum;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Width and height are only set together, and both stay 0 until then.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		// For chapter X, page 3, sequence 7 and last set, this gives "[X,3,7,last]"; the chapter
		// part is whatever Chapter.toString returns.
		return "[" + chapter + "," + pageIndexInChapter + "," + pageSequenceNum + (last ? ",last]" : "]");
	}
}
