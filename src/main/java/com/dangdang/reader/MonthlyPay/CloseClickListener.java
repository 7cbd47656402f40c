/*
 * Back-button handler for the VIP home title bar; it finishes the whole host activity, not just
 * the fragment.
 */
package com.dangdang.reader.MonthlyPay;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final MonthlyPayHomeFragment fragment;

	CloseClickListener(MonthlyPayHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.getActivity().finish();
	}
}
