/*
 * Click handler that opens the VIP book list channel for the fragment's current host activity,
 * using the stored channel id.
 */
package com.dangdang.reader.MonthlyPay;

import android.view.View;

final class BookListClickListener implements View.OnClickListener {
	final MonthlyPayHomeFragment fragment;

	BookListClickListener(MonthlyPayHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		MonthlyPayUtils.launchMonthlyPayBookList(fragment.getActivity());
	}
}
