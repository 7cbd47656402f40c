/*
 * Pairs a screen's resume and pause with a page start and end in StatisticsAgent, keyed by the
 * class's simple name, so two screens of one class share a key.
 */
package com.dangdang.statistics.page;

import android.content.Context;

import com.dangdang.statistics.agent.StatisticsAgent;

/**
 * Records a screen's showing and hiding with the statistics agent, page named by its class.
 */
public class PageTracker {

	public static void onResume(Context context) {
		StatisticsAgent.onPageStart(context.getClass().getSimpleName());
		StatisticsAgent.onResume(context);
	}

	public static void onPause(Context context) {
		StatisticsAgent.onPageEnd(context.getClass().getSimpleName());
		StatisticsAgent.onPause(context);
	}
}
