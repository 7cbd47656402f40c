/*
 * Keeps AutoScrollView's paging state in step with the ViewPager. On each page change it flips the
 * auto-scroll direction at either end and moves the focused dot in dotLayout.
 */
package com.dangdang.reader.view;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dangdang.reader.R;

final class AutoScrollPageListener implements ViewPager.OnPageChangeListener {
	final AutoScrollView		scrollView;

	final LinearLayout	dotLayout;

	AutoScrollPageListener(AutoScrollView scrollView, LinearLayout dotLayout) {
		this.scrollView = scrollView;
		this.dotLayout = dotLayout;
	}

	@Override
	public final void onPageSelected(int position) {
		// Page 0 sets forward scrolling and the last page reverses it. With 3 items, selecting
		// position 2 sets scrollForward to false.
		if (position == 0) {
			scrollView.scrollForward = true;
		}
		if (position == scrollView.itemList.size() - 1) {
			scrollView.scrollForward = false;
		}

		scrollView.currentPosition = position;

		// The old dot is reset before the new one is focused, so reselecting the same page still
		// leaves its dot focused.
		dotLayout.getChildAt(scrollView.lastPosition).findViewById(R.id.item_dot_tv)
				.setBackgroundResource(R.drawable.dot_normal);

		dotLayout.getChildAt(scrollView.currentPosition).findViewById(R.id.item_dot_tv)
				.setBackgroundResource(R.drawable.dot_focused);

		scrollView.lastPosition = scrollView.currentPosition;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}
}
