package com.dangdang.reader.readerplan;

import android.support.v4.view.ViewPager;

/**
 * Keeps the drawer flow indicator on the page the drawer pager shows.
 */
final class PlanSecondPageChangeListener implements ViewPager.OnPageChangeListener {
	final ChoosePlanActivity		activity;

	PlanSecondPageChangeListener(ChoosePlanActivity paramChooseTrainingActivity) {
		this.activity = paramChooseTrainingActivity;
	}

	public final void onPageSelected(int position) {
		this.activity.drawerFlowIndicator.setSeletion(position);
	}

	public final void onPageScrolled(int paramInt1,
	 float paramFloat, int paramInt2) {
	}
	public final void onPageScrollStateChanged(int paramInt) {
	}
}
