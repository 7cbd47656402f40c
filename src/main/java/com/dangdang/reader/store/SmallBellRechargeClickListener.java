/*
 * Handles the recharge screen's clicks after ClickUtil drops fast repeat taps. Only common_back
 * has an action, which finishes the activity; every other view id reaches default and is ignored.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * 小铃铛充值界面的点击监听器
 */
final class SmallBellRechargeClickListener implements View.OnClickListener {
    private final StoreChooseSmallBellRechargeActivity activity;

    SmallBellRechargeClickListener(StoreChooseSmallBellRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.common_back:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
