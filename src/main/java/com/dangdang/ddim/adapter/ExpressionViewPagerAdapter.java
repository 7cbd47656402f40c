/*
 * Pages a fixed list of prebuilt expression views into a ViewPager. Each page object is the view
 * itself, so views are reused and not inflated per position.
 */
package com.dangdang.ddim.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.ddim.ui.ExpressionViewGroup;

import java.util.List;

/**
 * 表情面板的分页：一页一个 ExpressionViewGroup
 */
public final class ExpressionViewPagerAdapter extends PagerAdapter {

	private final List<ExpressionViewGroup> pages;

	public ExpressionViewPagerAdapter(List<ExpressionViewGroup> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// A page that still has a parent is not added again; addView on a view that already has a
		// parent throws.
		if (page.getParent() == null) {
			container.addView(page);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
