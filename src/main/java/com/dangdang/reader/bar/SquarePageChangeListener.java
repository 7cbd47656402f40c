/*
 * Keeps SquareActivity.currentTab equal to the pager's selected page, whether the page was reached
 * by a swipe or by SquareClickListener, and then calls updateTabSelection. Scroll progress and
 * scroll state callbacks are ignored.
 */
package com.dangdang.reader.bar;

import android.support.v4.view.ViewPager;

final class SquarePageChangeListener implements ViewPager.OnPageChangeListener {
	final SquareActivity activity;
	
	SquarePageChangeListener(SquareActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	
	@Override
	public final void onPageSelected(int position) {
		activity.currentTab = position;
		activity.updateTabSelection();
	}

	
	@Override
	public final void onPageScrollStateChanged(int state) {}
}
