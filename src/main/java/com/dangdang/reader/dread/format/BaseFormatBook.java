package com.dangdang.reader.dread.format;

import android.content.Context;

import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.core.base.ReaderAppBase.ComposeListener;
import com.dangdang.reader.dread.data.BookInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the format readers (EPUB, TXT, reflowed PDF, part-read books): the book being read, its
 * read info and file, and the listeners told how composing goes.
 */
public abstract class BaseFormatBook extends BaseReader {

	/**
	 * A request to go to a place in a chapter: an element index, an anchor or the last page.
	 */
	public static class TaskRequest {
		public static final int TYPE_ELEMENT_INDEX = 0;
		public static final int TYPE_ANCHOR = 1;
		public static final int TYPE_LAST_PAGE = 2;

		private Chapter chapter;
		private int elementIndex;
		private String anchor;
		private int type = TYPE_ELEMENT_INDEX;
		private boolean cacheChapter;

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

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public boolean isAnchor() {
			return type == TYPE_ANCHOR;
		}

		public boolean isLastPage() {
			return type == TYPE_LAST_PAGE;
		}

		/** Whether the chapter's pages are already known, so none need counting. */
		public boolean isCacheChapter() {
			return cacheChapter;
		}
	}

	/**
	 * Where a go-to request landed: the chapter, the page in it and that page's element range.
	 */
	public static class TaskResult {
		private Chapter chapter;
		private int pageIndexInChapter;
		private PageRange pageRange;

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

		public PageRange getPageRange() {
			return pageRange;
		}

		public void setPageRange(PageRange pageRange) {
			this.pageRange = pageRange;
		}
	}

	protected Context context;
	protected Book book;
	protected BookInfo2 bookInfo;
	protected String bookFile;
	private final List<ComposeListener> composeListeners = new ArrayList<ComposeListener>();

	public BaseFormatBook(Context context, Book book) {
		this.context = context;
		this.book = book;
	}

	public Book getBook() {
		return book;
	}

	public void registerComposingListener(ComposeListener listener) {
		if (listener != null && !composeListeners.contains(listener)) {
			composeListeners.add(listener);
		}
	}

	/** Opens the book named by the read info and starts composing it. */
	protected abstract void startRead(BookInfo2 bookInfo);

	/** Opens the book again, from the position now in the read info. */
	public void reStartRead(BookInfo2 bookInfo) {
		startRead(bookInfo);
	}
}
