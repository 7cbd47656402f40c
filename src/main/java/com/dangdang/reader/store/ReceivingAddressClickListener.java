/*
 * Handles the address list screen's clicks by view id, after ClickUtil drops fast repeat taps.
 * Back finishes the activity, the add-address row opens the add flow, and any other id is ignored.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * 收货地址列表界面的点击监听器
 */
final class ReceivingAddressClickListener implements View.OnClickListener {
    private final StoreChooseReceivingAddressActivity activity;

    ReceivingAddressClickListener(StoreChooseReceivingAddressActivity activity) {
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
            case R.id.add_address_rl:
                activity.openAddAddress();
                break;
            default:
                break;
        }
    }
}
