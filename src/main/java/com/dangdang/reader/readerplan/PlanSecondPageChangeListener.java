/*
 * Moves the drawer's flow indicator to the page selected in its pager; scrolling and scroll state
 * changes need no action.
 */
package com.dangdang.reader.readerplan;

import android.support.v4.view.ViewPager;

final class PlanSecondPageChangeListener implements ViewPager.OnPageChangeListener {
	final ChoosePlanActivity		activity;

	PlanSecondPageChangeListener(ChoosePlanActivity activity) {
		this.activity = activity;
	}

	public final void onPageSelected(int position) {
		// The page index is used as the indicator position one to one.
		this.activity.drawerFlowIndicator.setSeletion(position);
	}

	public final void onPageScrolled(int position,
	 float positionOffset, int positionOffsetPixels) {
	}
	public final void onPageScrollStateChanged(int state) {
	}
}
