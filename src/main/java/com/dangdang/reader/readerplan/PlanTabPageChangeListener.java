package com.dangdang.reader.readerplan;

import android.support.v4.view.ViewPager;

/**
 * Keeps the header flow indicator on the page the header pager shows.
 */
final class PlanTabPageChangeListener implements ViewPager.OnPageChangeListener {
	final ChoosePlanActivity		activity;

	PlanTabPageChangeListener(ChoosePlanActivity paramChooseTrainingActivity) {
		this.activity = paramChooseTrainingActivity;
	}

	public final void onPageSelected(int position) {
		this.activity.headerFlowIndicator.setSeletion(position);
	}

	public final void onPageScrolled(int paramInt1,
	 float paramFloat, int paramInt2) {
	}
	public final void onPageScrollStateChanged(int paramInt) {
	}
}
