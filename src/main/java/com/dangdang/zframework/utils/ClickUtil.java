package com.dangdang.zframework.utils;

/**
 * 防止连续快速点击
 */
public class ClickUtil {

	private static final long FAST_CLICK_INTERVAL = 500;

	private static long sLastClickTime = 0;

	/**
	 * @return 距上次点击不足 500 毫秒时返回 true
	 */
	public static synchronized boolean checkFastClick() {
		long now = System.currentTimeMillis();
		long interval = now - sLastClickTime;
		sLastClickTime = now;
		return interval >= 0 && interval < FAST_CLICK_INTERVAL;
	}
}
