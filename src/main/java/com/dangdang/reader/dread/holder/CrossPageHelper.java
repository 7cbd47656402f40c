/*
 * Tracks a text selection dragged over the page's left or right edge. reInit takes the edge strips
 * from the read config, isHorizontalCross tests a touch point against them, and initStartCrossTime
 * with canCrossPage times the rest there so the caller can turn a page about every 800 ms. The
 * start and end page indexes stay -1 until set; isMaxCross uses them to tell whether the one
 * allowed crossing has happened, and isForward uses them to tell which way it went.
 * resetNoteRecord clears all of this before a new selection.
 */
package com.dangdang.reader.dread.holder;

import android.content.Context;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.zframework.utils.DRUiUtility;

/**
 * Selecting text over a page's edge: a finger held at the left or right edge of the page turns
 * the page once it has rested there long enough, and the selection goes on on the page turned
 * to. A selection crosses at most one page; the page it started on and the elements first
 * pressed there are kept.
 */
public class CrossPageHelper {

	/** How long the finger must rest at the edge before the page turns. */
	private static final long CROSS_DELAY = 800;

	/**
	 * Kept only for the top padding lookup in getStartAndEndCoords.
	 */
	private Context context;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Width in pixels of each edge strip: the left padding, or a tenth of the width when there is
	 * none. For example, width 1080 with no padding gives 108, so x ≤ 108 or x ≥ 972 counts as the
	 * edge.
	 */
	private int crossWidth;

	/**
	 * 0 means no rest is being timed. initStartCrossTime sets it only while it is 0, so repeated
	 * move events keep the first time.
	 */
	private long startCrossTime = 0;
	private int startPageIndexInChapter = -1;
	private int endPageIndexInChapter = -1;
	private BaseJniWarp.ElementIndex[] pressEmtIndexes;

	public CrossPageHelper(Context context) {
		reInit(context);
	}

	/** The page size changed: the edges move. */
	public void reInit(Context context) {
		this.context = context;
		ReadConfig config = ReadConfig.getConfig();
		screenWidth = config.getReadWidth();
		screenHeight = config.getReadHeight();
		// With no read width in the config the device screen width is used; the height gets no
		// such fallback.
		if (screenWidth <= 0) {
			screenWidth = DRUiUtility.getScreenWith();
		}
		crossWidth = (int) config.getPaddingLeft();
		if (crossWidth <= 0) {
			crossWidth = screenWidth / 10;
		}
	}

	/** The finger is at the left or right edge of the page. */
	public boolean isHorizontalCross(int x, int y) {
		return x <= crossWidth || x >= screenWidth - crossWidth;
	}

	/** Starts the rest at the edge, unless it has started already. */
	public void initStartCrossTime(long millis) {
		if (startCrossTime == 0) {
			startCrossTime = millis;
		}
	}

	public void resetStartCrossTime() {
		startCrossTime = 0;
	}

	/** The finger has rested at the edge long enough; the rest starts again. */
	public boolean canCrossPage(long millis) {
		// Setting the start to now, instead of back to 0, keeps the timing going while the finger
		// stays. For example, start 1000 and millis 1850 give 850 ≥ 800, so this returns true and
		// the next turn comes at 2650 or later.
		if (startCrossTime != 0 && millis - startCrossTime >= CROSS_DELAY) {
			startCrossTime = millis;
			return true;
		}
		return false;
	}

	/** The selection has crossed to another page already. */
	public boolean isMaxCross() {
		// Both indexes must be set and must differ; equal indexes mean the selection is still on
		// its first page.
		return endPageIndexInChapter != -1 && startPageIndexInChapter != -1
				&& endPageIndexInChapter != startPageIndexInChapter;
	}

	/** The selection crossed to the next page (else to the previous one). */
	public boolean isForward() {
		return endPageIndexInChapter > startPageIndexInChapter;
	}

	/** A new selection starts. */
	public void resetNoteRecord() {
		startPageIndexInChapter = -1;
		endPageIndexInChapter = -1;
		pressEmtIndexes = null;
		startCrossTime = 0;
	}

	public void setStartPageIndexInChapter(int pageIndex) {
		startPageIndexInChapter = pageIndex;
	}

	public int getEndPageIndexInChapter() {
		return endPageIndexInChapter;
	}

	public void setEndPageIndexInChapter(int pageIndex) {
		endPageIndexInChapter = pageIndex;
	}

	public BaseJniWarp.ElementIndex[] getPressEmtIndexes() {
		return pressEmtIndexes;
	}

	public void setPressEmtIndexes(BaseJniWarp.ElementIndex[] indexes) {
		pressEmtIndexes = indexes;
	}

	/**
	 * Where a selection that crossed the page is held on the page turned to: the first text
	 * point of the page (going forward) and the last one (going back).
	 */
	public int[][] getStartAndEndCoords() {
		ReadConfig config = ReadConfig.getConfig();
		int left = (int) config.getPaddingLeft();
		int top = (int) config.getPaddingTop(context);
		// The right and bottom limits subtract the padding from the read width and height, and
		// both points sit one pixel inside that area. For example, left padding 40 on width 1080
		// gives x 41 and 1039.
		int right = screenWidth - left;
		int bottom = screenHeight - (int) config.getPaddingButtom();
		return new int[][] { { left + 1, top + 1 }, { right - 1, bottom - 1 } };
	}
}
