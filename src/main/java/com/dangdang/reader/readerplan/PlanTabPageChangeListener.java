/*
 * Moves the header's flow indicator to the page selected in its pager; scroll progress and scroll
 * state changes are ignored.
 */
package com.dangdang.reader.readerplan;

import android.support.v4.view.ViewPager;

final class PlanTabPageChangeListener implements ViewPager.OnPageChangeListener {
	final ChoosePlanActivity		activity;

	PlanTabPageChangeListener(ChoosePlanActivity activity) {
		this.activity = activity;
	}

	public final void onPageSelected(int position) {
		// The indicator position is the page index, unchanged.
		this.activity.headerFlowIndicator.setSeletion(position);
	}

	public final void onPageScrolled(int position,
	 float positionOffset, int positionOffsetPixels) {
	}
	public final void onPageScrollStateChanged(int state) {
	}
}
