/*
 * Pager adapter for the header pages of chosen trainings; it shows views prebuilt in the
 * activity's headerPages list and binds each one's content as it is attached.
 */
package com.dangdang.reader.readerplan;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class PlanListPagerAdapter extends PagerAdapter {
	final ChoosePlanActivity		activity;

	PlanListPagerAdapter(ChoosePlanActivity activity) {
		this.activity = activity;
	}

	public final int getCount() {
		// Integer division: 0 to 3 trainings give 1 page, 4 to 7 give 2, 8 give 3.
		return 1 + activity.chosenTrainings.size() / 4;
	}

	public final boolean isViewFromObject(View view,
										  Object object) {
		return view == object;
	}

	public final int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so every page counts as moved and is instantiated
		// again on notifyDataSetChanged.
		return -2;
	}

	public final Object instantiateItem(ViewGroup container, int position) {
		// Binding on every attach means the page shows the current chosen list.
		activity.bindChosenPage(position, activity.headerPages.get(position));
		View view = activity.headerPages.get(position);
		container.addView(view);
		return view;
	}

	public final void destroyItem(ViewGroup container, int position, Object object) {
		// The size check skips pages that are no longer in headerPages.
		if (activity.headerPages.size() > position) {
			container.removeView(activity.headerPages.get(position));
		}
	}

	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}
}
