/*
 * Click handler for PersonalChannelMonthActivity that opens the book store from any view it is
 * attached to, ignoring taps that ClickUtil.checkFastClick reports as too quick.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class ChannelMonthClickListener implements View.OnClickListener {
    //region Final Fields
    final PersonalChannelMonthActivity activity;
    //endregion

    //region Constructors
    ChannelMonthClickListener(PersonalChannelMonthActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region Listener Methods
    @Override
    public final void onClick(View v) {
        // The view id is not checked, so every accepted click leads to the same action.
        if (!ClickUtil.checkFastClick()) {
            PersonalChannelMonthActivity.launchBookStore(this.activity);
        }
    }
    //endregion
}
