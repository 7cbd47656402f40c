/*
 * Opens the monthly-pay home page from the e-book detail activity when the view is clicked.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.MonthlyPay.MonthlyPayUtils;

/**
 * Launch monthly pay home page
 */
final class MonthlyPayClickListener implements View.OnClickListener {

    final StoreEBookDetailActivity activity;

    MonthlyPayClickListener(StoreEBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MonthlyPayUtils.launchMonthlyPayHome(activity);
    }

}
