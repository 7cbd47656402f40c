/*
 * Keeps PersonalPostActivity's tabs and pager in step: when a page becomes selected, the activity
 * selects the matching tab and the pager adapter reloads that position.
 */
package com.dangdang.reader.personal;

import android.support.v4.view.ViewPager;

/**
 * ViewPager页面改变监听(选中)
 */
final class PostPageChangeListener implements ViewPager.OnPageChangeListener {

	final PersonalPostActivity activity;

	PostPageChangeListener(PersonalPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
		activity.pagerAdapter.reLoad(position);
	}
}
