/*
 * Title bar share handler that delegates to MonthlyPayUtils.share, which does nothing when the
 * fragment has no activity.
 */
package com.dangdang.reader.MonthlyPay;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	final MonthlyPayHomeFragment fragment;

	ShareClickListener(MonthlyPayHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		MonthlyPayUtils.share(fragment.getActivity());
	}
}
