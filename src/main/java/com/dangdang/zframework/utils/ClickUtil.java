/*
 * Decides whether a click came too soon after the last accepted one. All of its state sits in
 * static fields, shared by every caller under the class lock. Only a click that is let through
 * moves sLastClickTime, so a burst of taps keeps being rejected until 500 ms after the first
 * accepted one.
 */
package com.dangdang.zframework.utils;

/**
 * 防止连续快速点击
 */
public class ClickUtil {

	private static final long FAST_CLICK_INTERVAL = 500;

	/**
	 * A check this soon after the previous one is the same click asked again (a click handler that
	 * checks, then calls a method that checks too): it gets the same answer.
	 */
	private static final long SAME_CLICK_INTERVAL = 50;

	/** When the last click that was let through came. */
	private static long sLastClickTime = -FAST_CLICK_INTERVAL;

	/**
	 * Starts one interval in the past so that even a first check at time 0 is not taken for a
	 * repeat.
	 */
	private static long sLastCheckTime = -SAME_CLICK_INTERVAL;

	private static boolean sLastAnswer;

	/**
	 * @return 距上次放行的点击不足 500 毫秒时返回 true；同一次点击再次询问时，答案与第一次相同
	 */
	public static synchronized boolean checkFastClick() {
		long now = System.currentTimeMillis();
		long sinceCheck = now - sLastCheckTime;
		// The sinceCheck >= 0 test stops a wall clock that moved backwards from returning the
		// cached answer forever.
		if (sinceCheck >= 0 && sinceCheck < SAME_CLICK_INTERVAL) {
			return sLastAnswer;
		}
		sLastCheckTime = now;
		long interval = now - sLastClickTime;
		// Clicks at 0, 300 and 600 ms: 0 passes, 300 is fast, and 600 passes because only the
		// click at 0 was recorded.
		sLastAnswer = interval >= 0 && interval < FAST_CLICK_INTERVAL;
		if (!sLastAnswer) {
			sLastClickTime = now;
		}
		return sLastAnswer;
	}
}
