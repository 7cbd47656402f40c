/*
 * Handles clicks on the plan pay screen. Both the outside area and the cancel button close the
 * activity, and the submit button starts the purchase through buyPlan. Other ids do nothing, and
 * taps rejected by ClickUtil.checkFastClick are ignored before the id is read.
 */
package com.dangdang.reader.readerplan;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

 final class PlanPayClickListener
        implements android.view.View.OnClickListener {

    final PlanPayActivity activity;

    PlanPayClickListener(PlanPayActivity planpayactivity) {
        activity = planpayactivity;
    }

    public final void onClick(View view) {
        if (!ClickUtil.checkFastClick())
            switch (view.getId()) {
            default:
                break;

            case R.id.outside_view: 
                activity.finish();
                break;

            case R.id.buy_cancel: 
                activity.finish();
                break;

            case R.id.buy_submit: 
                activity.buyPlan();
                break;
            }
    }
}
