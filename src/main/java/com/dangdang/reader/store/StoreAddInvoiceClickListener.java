/*
 * Handles every click on the add-invoice screen. After a fast-click guard it closes the screen,
 * submits the invoice, or chooses one of six content options. It does this by storing its index in
 * the activity's selectedIndex and redrawing the option views.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class StoreAddInvoiceClickListener implements android.view.View.OnClickListener {

    StoreAddInvoiceClickListener(StoreAddInvoiceActivity storeaddinvoiceactivity)
    {
        activity = storeaddinvoiceactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // A tap too soon after the last one is dropped, so a quick double tap cannot submit twice.
        boolean flag = ClickUtil.checkFastClick();
        if(flag)
            return;
        switch(view.getId())
        {
        default:
            break;

        case R.id.common_back: 
            activity.finish();
            break;

        case R.id.ensure_tv: 
            activity.submitInvoice();
            break;

        // The six content views map in order to indexes 0 to 5. Each sets selectedIndex first,
        // then refreshContentViews redraws using it, so the order matters.
        case R.id.invoice_content_1_tv: 
            activity.selectedIndex = 0;
            activity.refreshContentViews();
            break;

        case R.id.invoice_content_2_tv: 
            activity.selectedIndex = 1;
            activity.refreshContentViews();
            break;

        case R.id.invoice_content_3_tv: 
            activity.selectedIndex = 2;
            activity.refreshContentViews();
            break;

        case R.id.invoice_content_4_tv: 
            activity.selectedIndex = 3;
            activity.refreshContentViews();
            break;

        case R.id.invoice_content_5_tv: 
            activity.selectedIndex = 4;
            activity.refreshContentViews();
            break;

        case R.id.invoice_content_6_tv: 
            activity.selectedIndex = 5;
            activity.refreshContentViews();
            break;
        }
    }

    final StoreAddInvoiceActivity activity;
}
