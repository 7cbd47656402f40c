/*
 * Pager adapter for the drawer pages of chosen trainings; it shows views prebuilt in the
 * activity's drawerPages list and binds each page's content when it is attached.
 */
package com.dangdang.reader.readerplan;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class PlanRecommendPagerAdapter extends PagerAdapter {
	final ChoosePlanActivity		activity;

	PlanRecommendPagerAdapter(ChoosePlanActivity activity) {
		this.activity = activity;
	}

	public final int getCount() {
		// Integer division gives one page plus one per four trainings: 3 trainings give 1 page, 4
		// give 2.
		return 1 + activity.chosenTrainings.size() / 4;
	}

	public final boolean isViewFromObject(View view,
			Object object) {
		return view == object;
	}

	public final int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, which makes the pager drop and re-create every page on
		// notifyDataSetChanged.
		return -2;
	}

	public final Object instantiateItem(ViewGroup container, int position) {
		// The page is bound again each time it is attached, so it follows the chosen list.
		activity.bindChosenPage(position, activity.drawerPages.get(position));
		View view = activity.drawerPages.get(position);
		container.addView(view);
		return view;
	}

	public final void destroyItem(ViewGroup container, int position, Object object) {
		// Pages no longer in drawerPages are skipped.
		if (activity.drawerPages.size() > position) {
			container.removeView(activity.drawerPages.get(position));
		}
	}

	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}
}
