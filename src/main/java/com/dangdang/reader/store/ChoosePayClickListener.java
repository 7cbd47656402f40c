/*
 * Handles the choose-pay page's back button, which finishes the activity, and its buy button,
 * which calls onBuyClicked; other views are ignored.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class ChoosePayClickListener implements View.OnClickListener {

    final StoreEBookChoosePayActivity activity;

    ChoosePayClickListener(StoreEBookChoosePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A true checkFastClick result drops the click.
        if (ClickUtil.checkFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.common_back:
                activity.finish();
                break;
            case R.id.buy_tv:
                activity.onBuyClicked();
                break;
            default:
                break;
        }
    }
}
