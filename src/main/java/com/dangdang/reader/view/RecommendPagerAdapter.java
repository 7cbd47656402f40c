/*
 * Gives the pager the page views that RecommendBooksView inflated ahead of time, so the page count
 * is the size of pageViews. Each page is filled with its books when it is instantiated.
 */
package com.dangdang.reader.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class RecommendPagerAdapter extends PagerAdapter {
	RecommendPagerAdapter(RecommendBooksView recommendBooksView) {
		owner = recommendBooksView;
	}

	final RecommendBooksView owner;

	@Override
	public int getCount() {
		return owner.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is its own key object, so comparing identity is enough.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Filling again on each instantiate means a page that was removed and added back shows the
		// current books, since fillPage clears the layout first.
		owner.fillPage(position, owner.pageViews.get(position));
		View v = owner.pageViews.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The list may have changed after a new batch, so the given page object is removed.
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}
};
