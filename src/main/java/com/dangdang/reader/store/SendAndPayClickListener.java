/*
 * Handles the delivery and payment screen's buttons, after dropping fast repeat taps. Both back
 * and ensure_tv only finish the activity, and other ids are ignored.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * 配送与支付方式页面的点击监听器
 */
final class SendAndPayClickListener implements View.OnClickListener {
    private final StoreChooseSendAndPayTypeActivity activity;

    SendAndPayClickListener(StoreChooseSendAndPayTypeActivity activity) {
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
            case R.id.ensure_tv:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
