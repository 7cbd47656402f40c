/*
 * Single click handler for the cart screen's back button, edit menu and two tab headers,
 * dispatching on the clicked view's id; other ids do nothing.
 */
package com.dangdang.reader.shoppingcart;

import android.view.View;

import com.dangdang.reader.R;

final class TabClickListener implements View.OnClickListener {
    TabClickListener(ShoppingCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_back:
            activity.finish();
            break;
        case R.id.common_menu_tv:
            activity.changeEditStatus();
            break;
        case R.id.ebook_tab:
            // Tapping the tab already shown returns early; otherwise currentTab is set before
            // setSelection, so the activity already holds the new index.
            if (activity.currentTab == 0) {
                return;
            }

            activity.currentTab = 0;
            activity.groupFragment.setSelection(activity.currentTab);
            break;
        case R.id.paper_book_tab:
            if (activity.currentTab == 1) {
                return;
            }

            activity.currentTab = 1;
            activity.groupFragment.setSelection(activity.currentTab);
            break;
        }

    }

    private final ShoppingCartActivity activity;
}
