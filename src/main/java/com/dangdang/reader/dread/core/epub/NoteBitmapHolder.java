/*
 * Keeps, for the whole process, the note marks drawn on pages: the page drawing code adds one per
 * note with text, a tap is tested against them with isClickNoteBitmap, and clear empties the list
 * before the pages are laid out again. Every method locks the holder, so the list is never
 * searched while it changes.
 */
package com.dangdang.reader.dread.core.epub;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The note marks drawn on the pages shown, by chapter and page, so that a tap can be matched to
 * the note whose mark it hit. Cleared whenever the pages are laid out again.
 */
public final class NoteBitmapHolder {

	private static final NoteBitmapHolder holder = new NoteBitmapHolder();

	/** Which note a mark stands for: its chapter and element range. */
	public static final class NoteBitmapFlag {
		private final int chapterIndex;
		private final int startIndex;
		private final int endIndex;

		public NoteBitmapFlag(int chapterIndex, int startIndex, int endIndex) {
			this.chapterIndex = chapterIndex;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}

		public int getChapterIndex() {
			return chapterIndex;
		}

		public int getStartIndex() {
			return startIndex;
		}

		public int getEndIndex() {
			return endIndex;
		}
	}

	/** A note mark on a page: where it is drawn and which note it stands for. */
	public static final class NoteBitmap {
		private final int pageIndex;
		private final Rect rect;
		private final NoteBitmapFlag flag;

		public NoteBitmap(int pageIndex, Rect rect, NoteBitmapFlag flag) {
			this.pageIndex = pageIndex;
			this.rect = rect;
			this.flag = flag;
		}

		public Rect getRect() {
			return rect;
		}

		public NoteBitmapFlag getFlag() {
			return flag;
		}
	}

	/**
	 * Entries are never removed singly, so a page drawn twice holds the same mark twice; the
	 * search returns the first one added.
	 */
	private final List<NoteBitmap> noteBitmaps = new ArrayList<NoteBitmap>();

	private NoteBitmapHolder() {
	}

	public static NoteBitmapHolder getHolder() {
		return holder;
	}

	/** Records a note mark drawn on a page of the chapter. */
	public synchronized void addNoteBitmap(NoteBitmap noteBitmap) {
		noteBitmaps.add(noteBitmap);
	}

	/** The mark drawn at the point on the page of the chapter, or null. */
	public synchronized NoteBitmap isClickNoteBitmap(int chapterIndex, int pageIndex, int x, int y) {
		for (NoteBitmap b : noteBitmaps) {
			// Marks with no rect are skipped; Rect.contains counts the left and top edges but not
			// the right and bottom ones, so for (700,900,750,950) x=700 hits and x=750 misses.
			if (b.flag.getChapterIndex() == chapterIndex && b.pageIndex == pageIndex && b.rect != null
					&& b.rect.contains(x, y)) {
				return b;
			}
		}
		return null;
	}

	public synchronized void clear() {
		noteBitmaps.clear();
	}
}
