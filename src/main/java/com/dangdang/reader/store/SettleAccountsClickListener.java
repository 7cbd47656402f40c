/*
 * Handles taps on the order settlement screen: back, the confirm dialog's two buttons, and the
 * address, favorable, integral and submit controls. Each tap is passed to the matching activity
 * method. Taps flagged by ClickUtil.checkFastClick() are ignored.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class SettleAccountsClickListener implements View.OnClickListener {
    final StoreOrderSettleAccountsActivity activity;

    SettleAccountsClickListener(StoreOrderSettleAccountsActivity storeordersettleaccountsactivity)
    {
        activity = storeordersettleaccountsactivity;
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

            // The left dialog button hides the confirm dialog, if one was created, and leaves the
            // screen. The null check lets this button finish the screen even when no dialog
            // exists.
            case R.id.left_btn: 
                if(activity.confirmDialog != null)
                {
                    activity.confirmDialog.hideDialog();
                }
                activity.finish();
                return;

            // The right dialog button hides the confirm dialog and goes on to pay for the items in stock.
            case R.id.right_btn: 
                if(activity.confirmDialog != null)
                {
                    activity.confirmDialog.hideDialog();
                }
                activity.paySubmittedOrder();
                return;

            case R.id.address_rl: 
                activity.chooseAddress();
                return;

            case R.id.favorable_rl: 
                activity.chooseFavorable();
                return;

            // switchIntegral is called on every tap, and it is left to the activity to track the
            // current state.
            case R.id.integral_btn: 
                activity.switchIntegral();
                return;

            case R.id.submit_order_tv: 
                activity.submitOrder();
                break;
            }
        }
    }
}
