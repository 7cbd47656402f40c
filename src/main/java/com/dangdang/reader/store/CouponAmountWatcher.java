/*
 * Runs after each edit of the amount field. It parses the typed amount and sets the use/cancel
 * button's text, color and background from the order's coupon state. It then clamps the field to
 * the most that may be applied. Only afterTextChanged does any work.
 */
package com.dangdang.reader.store;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.StringParseUtil;

/**
 * 优惠券/礼品卡/购物卡金额变化时更新按钮状态，防止金额超过可用余额
 */
final class CouponAmountWatcher implements TextWatcher {
    private final StoreChooseFavorableTypeActivity activity;
    private final TextView couponButton;

    CouponAmountWatcher(StoreChooseFavorableTypeActivity activity, TextView couponButton) {
        this.activity = activity;
        this.couponButton = couponButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty or unparsable text becomes 0, which always gives the "use" state.
        float inputAmount = StringParseUtil.parseFloat(activity.giftCardEdit.getText().toString().trim(), 0);

        // 根据优惠券使用状态更新入口按钮
        if (activity.settleAccounts.getCouponAmount() > 0
                && activity.settleAccounts.getCouponAmount() == inputAmount
                && activity.settleAccounts.getCouponType() == 2) {
            // The cancel state needs a positive applied amount of type 2 that equals the input
            // exactly, e.g. 5.0 typed against 5.0 applied.
            couponButton.setText("取消使用");
            couponButton.setTextColor(activity.getResources().getColor(R.color.red_ff4e4e));
            couponButton.setBackgroundResource(R.drawable.round_rect_red_stroke_white_solid);
        } else {
            couponButton.setText("使用");
            couponButton.setTextColor(activity.getResources().getColor(R.color.white));
            couponButton.setBackgroundResource(R.drawable.round_rect_redff4e4e);
        }

        // 限制可用金额不超过可支配上限
        float maxBalance = activity.settleAccounts.getPayableAmount() + activity.settleAccounts.getCouponAmount();
        // The limit is the payable amount plus the applied amount, lowered to the gift card
        // balance when that is smaller. For example, payable 8, applied 2 and balance 6 give a
        // limit of 6.
        if (activity.validFavorable.getGiftCardBalance() < maxBalance) {
            maxBalance = activity.validFavorable.getGiftCardBalance();
        }
        if (inputAmount > maxBalance) {
            // setText fires this watcher again. The second pass finds the input equal to the limit
            // and stops. The cursor is then moved to the end.
            activity.giftCardEdit.setText(String.valueOf(maxBalance));
            activity.giftCardEdit.setSelection(String.valueOf(maxBalance).length());
        }
    }
}
