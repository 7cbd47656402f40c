/*
 * Page-change callback for the cart's group fragment that stores the new page index as the
 * activity's currentTab, then recolors the tabs and refreshes the edit menu for it.
 */
package com.dangdang.reader.shoppingcart;

import com.dangdang.reader.base.BaseReaderGroupFragment;

final class ShoppingCartPageListener implements BaseReaderGroupFragment.PageSelectedListener {
    ShoppingCartPageListener(ShoppingCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int index) {
        activity.currentTab = index;
        activity.updateTabColors();
        activity.initRightView();
    }

    private final ShoppingCartActivity activity;
}
