/*
 * Keeps the plan detail screen in step with its month pager: each page selection moves the
 * indicator, stores the page index as the month offset and rebuilds both title bars.
 */
package com.dangdang.reader.readerplan;

import android.support.v4.view.ViewPager;

final class PlanDetailPageChangeListener implements ViewPager.OnPageChangeListener {
	final PlanDetailActivity	activity;

	PlanDetailPageChangeListener(PlanDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		activity.indicator.setSeletion(position);
		// The page index is used as the offset directly, so page 0 gives offset 0.
		activity.monthOffset = position;
		activity.setupTitleBar();
		activity.setupSlideTitleBar();
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}
}
