/*
 * Handles clicks in StoreChooseAreaActivity's area list: back steps up one area level, and the
 * menu button or the background view hide the list.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class ChooseAreaClickListener implements View.OnClickListener {
    final StoreChooseAreaActivity activity;

    ChooseAreaClickListener(StoreChooseAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Clicks flagged by ClickUtil.checkFastClick() are dropped before any id is checked.
        if (ClickUtil.checkFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.common_back:
                // At initialType or below, back hides the list; e.g. initialType 1 and currentType
                // 3 step to 2, then 1, and a third click hides it.
                if (this.activity.currentType <= this.activity.initialType) {
                    this.activity.hideAreaList();
                    break;
                }
                this.activity.currentType--;
                this.activity.showAreaList(false);
                this.activity.updateBackButton();
                break;
            case R.id.common_menu_btn:
                this.activity.hideAreaList();
                break;
            case R.id.bg_view:
                this.activity.hideAreaList();
                break;
        }
    }
}
