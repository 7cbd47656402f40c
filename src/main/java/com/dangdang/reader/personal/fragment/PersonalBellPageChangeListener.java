/*
 * Keeps the bell fragment's tabs in step with its ViewPager. When a page is selected, its tab is
 * selected and that page's content is reloaded; scroll callbacks are left empty.
 */
package com.dangdang.reader.personal.fragment;

import android.support.v4.view.ViewPager;

final class PersonalBellPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final PersonalBellFragment fragment;

	@Override
	public final void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public final void onPageSelected(int i) {
		fragment.selectTab(i);
		fragment.pagerAdapter.reLoad(i);
	}

	@Override
	public final void onPageScrollStateChanged(int i) {
	}

	PersonalBellPageChangeListener(PersonalBellFragment personalbellfrag) {
		fragment = personalbellfrag;
	}
}
