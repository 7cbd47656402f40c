/*
 * Decides what a tap on a goods cell does. A logged-out user is sent to the login screen. A
 * logged-in user gets one of two dialogs: a not-enough-points dialog whose buttons open the rules
 * page or close it, or an exchange confirmation whose confirm button starts the purchase through
 * ExchangeConfirmListener.
 */
package com.dangdang.reader.integralshop.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.integralshop.model.bean.Goods;
import com.dangdang.reader.integralshop.widget.ItemClickListener;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.view.ConfirmDialog;

final class GoodsItemClickListener implements ItemClickListener {
    final IntegralShopFragment fragment;

    GoodsItemClickListener(IntegralShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View itemView, int position) {
        if (new AccountManager(fragment.getContext()).isLogin()) {
            // The price is compared with the points cached from the last load or purchase. For
            // example, 150 points against a 200-point item takes the not-enough branch, while 200
            // against 200 takes the exchange branch.
            Goods selectedGoods = fragment.goodsList.get(position);
            if (fragment.integral < selectedGoods.getGoodsIntegralValue()) { // 积分不足
                final ConfirmDialog dialog = new ConfirmDialog(fragment.getContext(), R.style.dialog_commonbg);
                dialog.setTitleInfo("积分不足");
                dialog.setInfo("好东西都是值得付出的，查看怎么获取积分吧！");
                dialog.setLeftButtonText("查看积分规则");
                dialog.setOnLeftClickListener(new RulesClickListener(fragment, dialog));
                dialog.setRightButtonText("下次再说");
                dialog.setOnRightClickListener(new LaterClickListener(fragment, dialog));
                dialog.show();
            } else { // 积分足够

                final ConfirmDialog dialog = new ConfirmDialog(fragment.getContext(), R.style.dialog_commonbg);
                dialog.setTitleInfo("兑换确认");
                SpannableString info = new SpannableString(String.format("您确定要用%d积分兑换\"%s\"吗？", selectedGoods.getGoodsIntegralValue(), selectedGoods.getGoodsName()));
                // Colours only the price. The message has five characters before the %d, so for a
                // 200-point item the span runs from index 5 to 5 + 3 = 8.
                info.setSpan(new ForegroundColorSpan(Color.RED), 5, 5+String.valueOf(selectedGoods.getGoodsIntegralValue()).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                dialog.setInfo(info);
                dialog.setLeftButtonText("立即兑换");
                dialog.setOnLeftClickListener(new ExchangeConfirmListener(fragment, dialog, selectedGoods));
                dialog.setRightButtonText("取消");
                dialog.setOnRightClickListener(new ExchangeCancelListener(fragment, dialog));
                dialog.show();
            }
        } else { // 未登录去登录
            // The fragment reloads when it receives an OnLoginSuccessEvent, so the points appear
            // after the user returns from logging in.
            fragment.startActivity(new Intent(fragment.getContext(), DangLoginActivity.class));
        }
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public final void onItemLongClick(View itemView, int position) {

    }
}
