/*
 * Declares the queries a reader makes of a laid-out book: page counts and positions, element
 * ranges, mapping points to elements and rects, text extraction and tap handling, plus a callback
 * for a book-wide search. Tasks such as EpubPageTask run only against this interface, so any
 * reader that implements it can serve them.
 */
package com.dangdang.reader.dread.format.epub;

import android.graphics.Point;
import android.graphics.Rect;

import com.dangdang.reader.dread.data.AnchorElement;
import com.dangdang.reader.dread.data.ParagraphText;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.PageRange;
import com.dangdang.reader.dread.jni.BaseJniWarp.ElementIndex;

import java.util.List;

/**
 * What the reader controller asks of the format reader: pages of chapters, the elements and
 * text on them, and what a tap hits.
 */
public interface BookHost {

	boolean isAlreadyDestroy();

	void preComposingChapter(Chapter chapter);

	int composingChapterAndGetPageIndex(Chapter chapter, int elementIndex);

	int getChapterPageCount(Chapter chapter);

	int getChapterPageCount(Chapter chapter, boolean isCache);

	/**
	 * In EpubBaseReader pages count from 1, and an element index of 0 or less maps to page 1.
	 */
	int getPageIndexInChapter(Chapter chapter, int elementIndex);

	int getPageIndexInBook(Chapter chapter, int elementIndex);

	int getPageIndexInHtmlByAnchor(Chapter chapter, String anchor);

	PageRange getPageStartAndEndIndex(Chapter chapter, int pageIndex);

	PageRange getChapterStartAndEndIndex(Chapter chapter);

	ElementIndex getElementIndexByPoint(Chapter chapter, int pageIndex, Point point);

	/**
	 * In EpubBaseReader the start is at [0] and the end at [1].
	 */
	ElementIndex[] getSelectedStartAndEndIndex(Chapter chapter, int pageIndex, Point startPoint, Point endPoint);

	Rect[] getSelectedRectsByPoint(Chapter chapter, int pageIndex, Point startPoint, Point endPoint);

	Rect[] getSelectedRectsByIndex(Chapter chapter, int pageIndex, ElementIndex startIndex, ElementIndex endIndex);

	String getText(Chapter chapter, ElementIndex startIndex, ElementIndex endIndex);

	ParagraphText getParagraphText(Chapter chapter, int elementIndex, boolean isFirst, int maxWordCount);

	/**
	 * EpubBaseReader always answers with a result that hit nothing.
	 */
	ClickResult clickEvent(Chapter chapter, int pageIndex, Point screenPoint);

	String getDictExplain(String word);

	/** Told how a search through the book goes: its start, the hits of each chapter, its end. */
	interface SearchCallback {
		void onStart();

		void onSearch(List<AnchorElement> anchors);

		void onEnd();
	}
}
