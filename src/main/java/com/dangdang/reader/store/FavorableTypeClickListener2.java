/*
 * Handles clicks on the discount selection screen by view id, after dropping fast repeat taps.
 * Back finishes the screen. The two add buttons open activation with 0 or 1. The balance button
 * switches between using and cancelling the balance, and unknown ids do nothing.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * 优惠券类型（使用/取消）按钮和购物卡相关按钮的点击监听器
 */
final class FavorableTypeClickListener2 implements View.OnClickListener {
    private final StoreChooseFavorableTypeActivity activity;

    FavorableTypeClickListener2(StoreChooseFavorableTypeActivity activity) {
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
            // 使用购物卡
            case R.id.add_gift_card_tv:
                activity.startGiftCardActivate(0);
                break;
            // 使用/取消购物卡余额
            case R.id.use_gift_card_balance_tv:
                // The balance counts as applied only when a positive applied amount equals the
                // typed one. With 10 applied and 10 typed, a click cancels; with 10 applied and 8
                // typed, a click applies again.
                float currentInput = StringParseUtil.parseFloat(activity.giftCardEdit.getText().toString().trim(), 0);
                if (activity.settleAccounts.getCouponAmount() > 0
                        && activity.settleAccounts.getCouponAmount() == currentInput) {
                    activity.cancelDdMoney();
                } else {
                    activity.useDdMoney();
                }
                break;
            // 使用优惠券
            case R.id.add_coupon_tv:
                activity.startGiftCardActivate(1);
                break;
            default:
                break;
        }
    }
}
