/*
 * Keeps the flow indicator's selected dot in step with the pager's current page; scroll callbacks
 * are ignored. RecommendHandler sets a new instance after each loaded batch.
 */
package com.dangdang.reader.view;

import android.support.v4.view.ViewPager;

final class RecommendPageChangeListener implements ViewPager.OnPageChangeListener {

	final RecommendBooksView owner;

	RecommendPageChangeListener(RecommendBooksView recommendBooksView) {
		owner = recommendBooksView;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		owner.indicator.setSeletion(position);
	}
}
