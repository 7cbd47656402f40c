/*
 * Extends IReaderController with the text reader's operations: moving by chapter and element
 * index, selection, search, speech, and media and video. GoToType translates the kinds of target
 * into the format layer's task request codes.
 */
package com.dangdang.reader.dread.core.base;

import com.dangdang.reader.dread.core.epub.PopupWindow2;
import com.dangdang.reader.dread.format.BaseFormatBook;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.PageRange;

/**
 * The controller of the EPUB/TXT reader: chapters and elements, selection, search, speech and
 * media.
 */
public interface IEpubReaderController extends IReaderController {

	/** How GoToParams name the place in the chapter. */
	enum GoToType {
		ElementIndex, Anchor;

		/** The go-to type as the format's task request counts it. */
		public static int convertInt(GoToType type) {
			// Anything but Anchor, null included, maps to TYPE_ELEMENT_INDEX.
			return type == Anchor ? BaseFormatBook.TaskRequest.TYPE_ANCHOR : BaseFormatBook.TaskRequest.TYPE_ELEMENT_INDEX;
		}
	}

	/** Told when a page the reader asked to go to is ready. */
	interface OnGotoPageListener {
		/**
		 * Receives the format layer's request together with its result.
		 */
		void onGotoPage(BaseFormatBook.TaskRequest request, BaseFormatBook.TaskResult result);
	}

	/** Told when the cover rect of the page changes state. */
	interface OnCoverRectStateListener {
		void onChangeCoverRectState(int state);
	}

	void cancelOption(boolean isRefresh);

	boolean isSelectedStatus();

	void gotoPage(GoToParams params);

	void gotoPage(Chapter chapter, int elementIndex);

	void layoutAndGotoPage(Chapter chapter, int elementIndex);

	boolean isFirstChapter(Chapter chapter);

	boolean isLastChapter(Chapter chapter);

	int getPageIndexInBook(Chapter chapter, int pageIndexInChapter);

	Chapter getCurrentChapter();

	int getCurrentPageIndexInChapter();

	PageRange getCurrentPageRange();

	String getPageText();

	void showSearch(String key);

	PopupWindow2 getWindow();

	void startTTS();

	void pauseTTS();

	void resumeTTS();

	void stopTTS();

	void onMediaStop();

	void hideMedia();

	boolean isShowMedia();

	boolean changeVideoOrientation();

	void resetVedioView();

	boolean isVideoShow();

	boolean isVideoLandscape();

	void resetVedioViewWithOutOrientation();

	OnCoverRectStateListener getCoverRectChangeListener();
}
