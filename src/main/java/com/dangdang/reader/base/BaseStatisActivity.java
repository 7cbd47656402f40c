/*
 * Records a visit each time the screen is left: onResume notes the time, and onPause adds a
 * pageView entry with the class's simple name, that time, and the milliseconds since.
 */
package com.dangdang.reader.base;

import com.dangdang.reader.database.DDStatisticsService;

/**
 * A screen whose visits are kept for the statistics: each time it is left, a "pageView" action
 * with the page, when it was shown and for how long.
 */
public abstract class BaseStatisActivity extends BaseReaderActivity {

	private long mResumeTime;

	@Override
	protected void onResume() {
		super.onResume();
		mResumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		long now = System.currentTimeMillis();
		// Resumed at 1000 and paused at 4500, the entry gets startTime "1000" and length "3500".
		DDStatisticsService.getDDStatisticsService(this).addData("pageView", "page", getClass().getSimpleName(),
				"startTime", String.valueOf(mResumeTime), "length", String.valueOf(now - mResumeTime));
	}
}
