/*
 * Left button of the not-enough-points dialog. It opens the points-rules web page on the
 * configured app host, then closes the dialog.
 */
package com.dangdang.reader.integralshop.fragment;

import android.view.View;

import com.dangdang.reader.checkin.StaticWebPageActivity;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.view.ConfirmDialog;

final class RulesClickListener implements View.OnClickListener {
    final IntegralShopFragment fragment;
    final ConfirmDialog dialog;

    RulesClickListener(IntegralShopFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // 跳转积分规则页面
        StaticWebPageActivity.launch(fragment.getActivity(), "积分规则", DangdangConfig.getAppHost() + "/media/h5/special/credits/index.html");
        // Dismissed after launching, so the dialog is gone when the user comes back from the rules
        // page.
        dialog.dismiss();
    }
}
