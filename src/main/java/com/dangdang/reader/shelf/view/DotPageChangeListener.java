/*
 * Keeps a row of dot indicators in step with a ShelfAutoScrollView. When a page is selected, it
 * moves the focused dot and writes the chosen index back into the scroll view's shared
 * startPosition and currentPage fields.
 */
package com.dangdang.reader.shelf.view;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dangdang.reader.R;

final class DotPageChangeListener implements ViewPager.OnPageChangeListener {
	final ShelfAutoScrollView scrollView;
	final LinearLayout dotContainer;

	DotPageChangeListener(ShelfAutoScrollView scrollView, LinearLayout dotContainer) {
		this.scrollView = scrollView;
		this.dotContainer = dotContainer;
	}

	@Override
	public final void onPageSelected(int position) {
		// Folds the pager position into a dot index: with 5 views, position 7 gives 2. When
		// infinite is set, the index is then taken modulo 2, so 2 becomes 0.
		scrollView.startPosition = position % scrollView.views.size();
		if (scrollView.infinite) {
			scrollView.startPosition = (scrollView.startPosition % 2);
		}
		// currentPage still names the previously focused dot here, so the old dot must be reset
		// before currentPage is overwritten.
		dotContainer.getChildAt(scrollView.currentPage).findViewById(R.id.shef_item_dot_tv).setBackgroundResource(R.drawable.shelf_dot_normal);
		dotContainer.getChildAt(scrollView.startPosition).findViewById(R.id.shef_item_dot_tv).setBackgroundResource(R.drawable.shelf_dot_focused);
		scrollView.currentPage = scrollView.startPosition;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}
}
