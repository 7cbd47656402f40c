/*
 * Title bar search handler that opens search from the host activity, passing the fixed argument 3
 * to SearchLauncher.
 */
package com.dangdang.reader.MonthlyPay;

import android.view.View;

import com.dangdang.reader.search.SearchLauncher;

final class SearchClickListener implements View.OnClickListener {
	final MonthlyPayHomeFragment fragment;

	SearchClickListener(MonthlyPayHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		SearchLauncher.launch(fragment.getActivity(), 3);
	}
}
