/*
 * On any click, passes the activity's selectedItem to dealItemCkick. The item acted on is whatever
 * the activity holds at that moment, and the clicked view itself is not read.
 */
package com.dangdang.reader.store;

import android.view.View;

/**
 * 选择充值金额（选项）的点击监听器
 */
final class RechargeMoneyItemClickListener implements View.OnClickListener {
    private final StoreChooseSmallBellRechargeMoneyActivity activity;

    RechargeMoneyItemClickListener(StoreChooseSmallBellRechargeMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dealItemCkick(activity.selectedItem);
    }
}
