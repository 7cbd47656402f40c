/*
 * Stores the fonts screen's selected ViewPager page as currentTab and refreshes the list, using
 * the same 0 and 1 tab values as FontsClickListener.
 */
package com.dangdang.reader.dread;

import android.support.v4.view.ViewPager;

final class FontsPageListener implements ViewPager.OnPageChangeListener {
	final FontsActivity activity;

	FontsPageListener(FontsActivity fontsactivity) {
		this.activity = fontsactivity;
	}

	@Override
	public final void onPageScrollStateChanged(int i) {
	}

	@Override
	public final void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public final void onPageSelected(int i) {
		activity.currentTab = i;
		activity.refreshList();
	}
}
