/*
 * Pages the activity's calendarCards list in a ViewPager. Each page's view is the list element
 * itself, so that list sets both the page count and the views. setupCalendarCard fills in a card
 * each time its page is instantiated.
 */
package com.dangdang.reader.readerplan;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class PlanDetailPagerAdapter extends PagerAdapter {

    final PlanDetailActivity activity;

    PlanDetailPagerAdapter(PlanDetailActivity planDetailactivity) {
        activity = planDetailactivity;
    }

    public final boolean isViewFromObject(View view, Object obj) {
        // The view itself is returned as the page key, so comparing by identity is enough.
        return view == obj;
    }

    public final int getCount() {
        return activity.calendarCards.size();
    }

    public final int getItemPosition(Object obj) {
        // -2 is PagerAdapter.POSITION_NONE, so each notifyDataSetChanged rebuilds every page from
        // the current list.
        return -2;
    }

    public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        // The size check skips removal when the list has shrunk below the old position, so the get
        // call cannot go out of range.
        if (activity
                .calendarCards.size() > i)
            viewgroup.removeView(activity.calendarCards.get(i));
    }

    public final Object instantiateItem(ViewGroup viewgroup, int i) {
        activity.setupCalendarCard(i, activity.calendarCards.get(i));
        View view = activity.calendarCards.get(i);
        viewgroup.addView(view);
        return view;
    }

    public final void setPrimaryItem(ViewGroup viewgroup, int i, Object obj) {
        super.setPrimaryItem(viewgroup, i, obj);
    }
}
