/*
 * Checks CrossPageHelper, built on the application context after ReadConfig has been given that
 * same context. The edge test uses the read width from ReadConfig. The timing tests pass explicit
 * millisecond values to initStartCrossTime and canCrossPage, so nothing depends on the real clock.
 * The selection tests set the start and end page indexes within a chapter and read back isMaxCross
 * and isForward.
 */
package com.dangdang.reader.dread.holder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.jni.BaseJniWarp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Selecting text over a page's edge: the finger must rest at the left or right edge before the
 * page turns, and a selection crosses one page at most, keeping where it started.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPageHelperTest {

	private CrossPageHelper helper;
	private int width;
	private int edge;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		// initContext must run before the read width is asked for and before the helper is built
		// from the same context.
		ReadConfig.getConfig().initContext(context);
		helper = new CrossPageHelper(context);
		width = ReadConfig.getConfig().getReadWidth();
		edge = (int) ReadConfig.getConfig().getPaddingLeft();
		if (edge <= 0) {
			edge = width / 10;
		}
	}

	@Test
	public void onlyTheLeftAndRightEdgesCrossThePage() {
		// x = 0 and x = width − 1 lie at the edges, and half the width does not; the y of 100 is
		// the same in all three calls.
		assertTrue(helper.isHorizontalCross(0, 100));
		assertTrue(helper.isHorizontalCross(width - 1, 100));
		assertFalse(helper.isHorizontalCross(width / 2, 100));
	}

	@Test
	public void thePageTurnsOnlyAfterTheFingerRestsAtTheEdge() {
		helper.initStartCrossTime(10000L);
		// A rest that has only just begun never lets the page turn.
		assertFalse(helper.canCrossPage(10000L));
		helper.initStartCrossTime(10500L);
		assertFalse(helper.canCrossPage(10500L));
		// By 10800 the rest has lasted long enough, so the page may turn.
		assertTrue(helper.canCrossPage(10800L));
		// the rest starts again after a turn
		assertFalse(helper.canCrossPage(10900L));
	}

	@Test
	public void leavingTheEdgeStartsTheRestAgain() {
		helper.initStartCrossTime(10000L);
		// Resetting forgets the start, so the rest counts again from 10700: 200 ms at 10900 is too
		// short, and 800 ms at 11500 is enough.
		helper.resetStartCrossTime();
		helper.initStartCrossTime(10700L);

		assertFalse(helper.canCrossPage(10900L));
		assertTrue(helper.canCrossPage(11500L));
	}

	@Test
	public void aSelectionCrossesOnePageForwardOrBack() {
		// Reset first so that no end index from an earlier selection counts.
		helper.resetNoteRecord();
		helper.setStartPageIndexInChapter(3);
		// With only a start page set, nothing has been crossed yet.
		assertFalse(helper.isMaxCross());

		// Page 4 is one page after 3, so the limit is reached going forward; page 2 reaches it
		// going back.
		helper.setEndPageIndexInChapter(4);
		assertTrue(helper.isMaxCross());
		assertTrue(helper.isForward());

		helper.setEndPageIndexInChapter(2);
		assertTrue(helper.isMaxCross());
		assertFalse(helper.isForward());
	}

	@Test
	public void aNewSelectionForgetsTheOldOne() {
		BaseJniWarp.ElementIndex[] pressed = { new BaseJniWarp.ElementIndex(5), new BaseJniWarp.ElementIndex(9) };
		helper.setStartPageIndexInChapter(1);
		helper.setEndPageIndexInChapter(2);
		helper.setPressEmtIndexes(pressed);
		assertArrayEquals(pressed, helper.getPressEmtIndexes());

		// resetNoteRecord clears both the page indexes and the pressed element indexes.
		helper.resetNoteRecord();

		assertFalse(helper.isMaxCross());
		assertNull(helper.getPressEmtIndexes());
	}
}
