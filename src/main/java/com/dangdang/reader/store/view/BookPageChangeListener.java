/*
 * Keeps the owner's page indicator in step with the ViewPager by moving its selection to each
 * newly selected page. Scroll callbacks do nothing.
 */
package com.dangdang.reader.store.view;

import android.support.v4.view.ViewPager;

final class BookPageChangeListener implements ViewPager.OnPageChangeListener {
	final StoreBookListPager owner;
	
	BookPageChangeListener(StoreBookListPager owner) {
		this.owner = owner;
	}

	@Override
	public void onPageSelected(final int position) {
    	// refreshUi sets indicator just before it registers this listener.
    	owner.indicator.setSeletion(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
}
