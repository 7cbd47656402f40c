/*
 * Keeps PersonalBuyListActivity in step with its ViewPager: when a page becomes selected it
 * updates the activity's selection and asks the adapter to reload that page.
 */
package com.dangdang.reader.personal;

import android.support.v4.view.ViewPager;

final class BuyListPageListener implements ViewPager.OnPageChangeListener {
    //region Final Fields
    final PersonalBuyListActivity activity;
    //endregion

    //region Constructors
    BuyListPageListener(PersonalBuyListActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region ViewPager.OnPageChangeListener Methods
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        this.activity.selectPage(position);
        // The page is reloaded on every selection, including a return to a page already seen.
        this.activity.adapter.reLoad(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
    //endregion
}
