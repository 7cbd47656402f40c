/*
 * Finishes the recharge amount screen only when the clicked view is common_back. Any other view
 * sent here is ignored, and no fast-click check is made.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;

/**
 * 选择充值金额页面的返回按钮点击监听器
 */
final class RechargeMoneyBackClickListener implements View.OnClickListener {
    private final StoreChooseSmallBellRechargeMoneyActivity activity;

    RechargeMoneyBackClickListener(StoreChooseSmallBellRechargeMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
