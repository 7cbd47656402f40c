/*
 * Serves StoreBookListPager's prebuilt page views to the ViewPager. The page count and each page
 * come from the owner's viewList, and the owner fills each page with book data as the pager
 * instantiates it.
 */
package com.dangdang.reader.store.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class BookPagerAdapter extends PagerAdapter {
	final StoreBookListPager owner;
	BookPagerAdapter(StoreBookListPager owner) {
		this.owner = owner;
	}
	
	@Override
	public int getCount() {
		return owner.viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison matches
		// a key to its view.
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// This binds every page the pager creates, including pages other than page 0, which
		// refreshUi leaves unbound.
		owner.bindPage(position, owner.viewList.get(position));
		container.addView(owner.viewList.get(position));
		return owner.viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// refreshUi clears and refills viewList, so a stale position can exceed the new size. In
		// that case nothing is removed, which avoids an IndexOutOfBoundsException.
		if (owner.viewList.size() > position) {
            container.removeView(owner.viewList.get(position));
		}

	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}
	
}
