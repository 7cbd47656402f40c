/*
 * The interface the reader widget drives. Finger events arrive as press, move and release, with
 * separate long-press variants. Scrolling is checked and finished per DPageIndex, and the rest
 * reports the reading position and follows the activity's pause and resume.
 */
package com.dangdang.reader.dread.core.base;

/**
 * Turns the reader's touches into paging and selection, and knows where the reader stands.
 */
public interface IReaderController {

	/** A page relative to the one shown. */
	enum DPageIndex {
		/**
		 * Relative to the page shown; canScroll, onScrollingEnd and isLastPageInBook take it.
		 */
		Previous, Current, Next
	}

	/** A chapter relative to the one shown. */
	enum DChapterIndex {
		Previous, Current, Next
	}

	enum DDirection {
		LeftToRight, RightToLeft
	}

	/** Reading, or reading aloud. */
	enum ReadStatus {
		Read, TTS
	}

	void onSizeChange();

	boolean canScroll(DPageIndex pageIndex);

	void onScrollingEnd(DPageIndex pageIndex);

	boolean onFingerPress(int x, int y);

	boolean onFingerMove(int x, int y);

	boolean onFingerRelease(int x, int y, boolean submit);

	boolean onFingerSingleTap(int x, int y, long lastClickTime);

	boolean onFingerDoubleTap(int x, int y);

	boolean onFingerLongPress(int x, int y);

	boolean onFingerMoveAfterLongPress(int x, int y);

	boolean onFingerReleaseAfterLongPress(int x, int y);

	ReadStatus getReadStatus();

	void gotoPage(int pageIndexInBook);

	void reset();

	boolean isFirstPageInBook();

	boolean isLastPageInBook();

	boolean isLastPageInBook(DPageIndex index);

	boolean isFirstPageInChapter();

	boolean isLastPageInChapter();

	int getCurrentPageIndexInBook();

	int getPageSize();

	void onActivityPause();

	void onActivityResume();
}
