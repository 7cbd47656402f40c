/*
 * Keeps PersonalBarActivity's tab selection in step with its ViewPager by calling selectTab with
 * each newly selected page index; scroll progress and scroll state changes are ignored.
 */
package com.dangdang.reader.personal;

import android.support.v4.view.ViewPager;

final class PersonalBarPageListener implements ViewPager.OnPageChangeListener {
    //region Final Fields
    final PersonalBarActivity activity;
    //endregion

    //region Constructors
    PersonalBarPageListener(PersonalBarActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region OnPageChangeListener Methods
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // ViewPager reports the new index after swipes and after setCurrentItem changes alike.
        this.activity.selectTab(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
    //endregion
}
