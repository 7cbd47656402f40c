/*
 * Selects its payment option on click. When the order's current pay id differs from the option's,
 * it stores the option as selectedPayment and refreshes. Clicking the option already in effect
 * does nothing.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.store.domain.PaymentOptions;

/**
 * 支付方式选项的点击监听器
 */
final class PaymentOptionClickListener implements View.OnClickListener {
    private final StoreChooseSendAndPayTypeActivity activity;
    private final PaymentOptions option;

    PaymentOptionClickListener(StoreChooseSendAndPayTypeActivity activity, PaymentOptions option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onClick(View view) {
        if (activity.order.getPayId() != option.getPay_id()) {
            activity.selectedPayment = option;
            activity.refreshPayment();
        }
    }
}
