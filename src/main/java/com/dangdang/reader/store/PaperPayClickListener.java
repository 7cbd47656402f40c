/*
 * Handles taps on the paper book pay screen. Back finishes the screen, and the two payment rows
 * call aliPay or weixinPay on the activity. Taps that ClickUtil.checkFastClick() flags, and
 * unknown ids, are ignored.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class PaperPayClickListener implements View.OnClickListener {
    final StorePaperPayActivity activity;

    PaperPayClickListener(StorePaperPayActivity storepaperpayactivity)
    {
        activity = storepaperpayactivity;
    }

    @Override
    public final void onClick(View view)
    {
        if(!ClickUtil.checkFastClick())
        {
            switch(view.getId())
            {
            default:
                return;

            case R.id.common_back: 
                activity.finish();
                return;

            case R.id.ali_pay_rl: 
                activity.aliPay();
                return;

            case R.id.weixin_pay_rl: 
                activity.weixinPay();
                break;
            }
        }
    }
}
