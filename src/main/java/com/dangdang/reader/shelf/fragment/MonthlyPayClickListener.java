/*
 * Click handler for the empty-list prompt in MonthFragment. It opens the monthly payment home
 * screen through MonthlyPayUtils.
 */
package com.dangdang.reader.shelf.fragment;

import android.view.View;

import com.dangdang.reader.MonthlyPay.MonthlyPayUtils;

final class MonthlyPayClickListener implements View.OnClickListener {
    final MonthFragment fragment;

    MonthlyPayClickListener(MonthFragment monthfragment) {
        fragment = monthfragment;
    }

    @Override
    public final void onClick(View v) {
        MonthlyPayUtils.launchMonthlyPayHome(fragment.getActivity());
    }
}
