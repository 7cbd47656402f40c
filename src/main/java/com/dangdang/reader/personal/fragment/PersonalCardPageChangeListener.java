/*
 * Selects the matching tab in the card-and-coupon fragment whenever its ViewPager selects a new
 * page; the scroll progress and scroll state callbacks are left empty.
 */
package com.dangdang.reader.personal.fragment;

import android.support.v4.view.ViewPager;

final class PersonalCardPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final PersonalCardAndCouponFragment fragment;

	@Override
	public final void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public final void onPageSelected(int i) {
		fragment.selectTab(i);
	}

	@Override
	public final void onPageScrollStateChanged(int i) {
	}

	PersonalCardPageChangeListener(PersonalCardAndCouponFragment fragmentcardandcoupout) {
		fragment = fragmentcardandcoupout;
	}
}
