package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * Buttons on the order settlement screen, with fast repeated taps ignored.
 */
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

            // The left dialog button hides the confirm dialog and leaves the screen.
            case R.id.left_btn: 
                // confirmDialog may not have been created yet, so it is checked for null before
                // hiding.
                if(activity.confirmDialog != null)
                {
                    activity.confirmDialog.hideDialog();
                }
                activity.finish();
                return;

            // The right dialog button hides the confirm dialog and stays on the screen.
            case R.id.right_btn: 
                if(activity.confirmDialog != null)
                {
                    activity.confirmDialog.hideDialog();
                }
                StoreOrderSettleAccountsActivity.access$3500(activity);
                return;

            case R.id.address_rl: 
                StoreOrderSettleAccountsActivity.access$3000(activity);
                return;

            case R.id.favorable_rl: 
                StoreOrderSettleAccountsActivity.access$3100(activity);
                return;

            case R.id.integral_btn: 
                StoreOrderSettleAccountsActivity.access$3300(activity);
                return;

            case R.id.submit_order_tv: 
                activity.submitOrder();
                break;
            }
        }
    }
}
