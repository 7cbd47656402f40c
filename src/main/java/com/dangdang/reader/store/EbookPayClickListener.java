/*
 * Handles taps on the e-book pay sheet. Tapping outside the sheet or on cancel finishes the
 * activity, and the submit button calls submitPayment. Taps that ClickUtil.checkFastClick() flags,
 * and any other view id, do nothing.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class EbookPayClickListener implements View.OnClickListener {
    final StoreEBookPayActivity activity;

    EbookPayClickListener(StoreEBookPayActivity storeebookpayactivity)
    {
        activity = storeebookpayactivity;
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

            case R.id.outside_view: 
                activity.finish();
                return;

            case R.id.buy_cancel: 
                activity.finish();
                return;

            case R.id.buy_submit: 
                activity.submitPayment();
                break;
            }
        }
    }
}
