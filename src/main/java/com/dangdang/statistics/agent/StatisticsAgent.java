/*
 * Logs page visits and events through LogM; a static map keeps each open page's start time until
 * its end is logged.
 */
package com.dangdang.statistics.agent;

import android.content.Context;
import android.os.SystemClock;

import com.dangdang.zframework.log.LogM;

import java.util.HashMap;

/**
 * 统计：页面的进入离开、Activity 的显示和事件，记到日志中
 */
public class StatisticsAgent {

	private static final String TAG = "StatisticsAgent";

	/**
	 * Shared by all callers and guarded by the synchronized methods; starting the same page name
	 * again overwrites its start.
	 */
	private static final HashMap<String, Long> sPageStart = new HashMap<String, Long>();

	public static synchronized void onPageStart(String pageName) {
		sPageStart.put(pageName, SystemClock.elapsedRealtime());
		LogM.d(TAG, "page start " + pageName);
	}

	/** 记下页面停留的毫秒数 */
	public static synchronized void onPageEnd(String pageName) {
		Long start = sPageStart.remove(pageName);
		// A page ended without a start logs a duration of 0; elapsedRealtime keeps counting during
		// sleep.
		long duration = start == null ? 0 : SystemClock.elapsedRealtime() - start;
		LogM.d(TAG, "page end " + pageName + " duration=" + duration);
	}

	public static void onResume(Context context) {
		LogM.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		LogM.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	/**
	 * The context is not used; only the event id is logged.
	 */
	public static void onEvent(Context context, String eventId) {
		LogM.d(TAG, "event " + eventId);
	}
}
