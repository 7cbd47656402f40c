/*
 * Calls the static ClickUtil.checkFastClick between real sleeps, so its answers depend on
 * wall-clock gaps and on state it keeps across the whole run.
 */
package com.dangdang.zframework.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A click handler that checks for a fast click and then calls a method that checks again (the
 * feedback screen's send) gets the same answer twice; a second tap within half a second is a fast
 * click, one after it is not.
 */
public class ClickUtilTest {

	@Test
	public void sameClickCheckedTwiceIsLetThroughAndASecondTapSoonAfterIsNot() throws Exception {
		// The opening 600 ms pause lets any earlier call in the same run fall outside the
		// half-second window.
		Thread.sleep(600);
		assertFalse(ClickUtil.checkFastClick());
		assertFalse(ClickUtil.checkFastClick());
		Thread.sleep(200);
		assertTrue(ClickUtil.checkFastClick());
		Thread.sleep(600);
		assertFalse(ClickUtil.checkFastClick());
	}
}
