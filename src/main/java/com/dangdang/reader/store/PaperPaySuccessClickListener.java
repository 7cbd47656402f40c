/*
 * Handles taps on the paper book purchase success screen. Back finishes the screen. The other
 * buttons go to the store, to the gift card and coupon page with argument 1, or to the bought list
 * through the activity. Taps flagged by ClickUtil.checkFastClick() are dropped.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.utils.ClickUtil;

final class PaperPaySuccessClickListener implements View.OnClickListener {
    final StorePaperPaySuccessActivity activity;

    PaperPaySuccessClickListener(StorePaperPaySuccessActivity storepaperpaysuccessactivity)
    {
        activity = storepaperpaysuccessactivity;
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

            case R.id.to_store_tv: 
                activity.toStore();
                return;

            case R.id.give_coupon_rl: 
                LaunchUtils.launchGiftCardAndCoupon(activity.context, 1);
                return;

            case R.id.to_order_detail_tv: 
                activity.toBoughtList();
                break;
            }
        }
    }
}
