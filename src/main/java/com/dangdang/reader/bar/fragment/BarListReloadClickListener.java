/*
 * Click listener for the bar list's retry control; a click does nothing but call the fragment's
 * onRetryClick.
 */
package com.dangdang.reader.bar.fragment;

import android.view.View;

final class BarListReloadClickListener implements View.OnClickListener {
	final BarListBaseFragment fragment;

	BarListReloadClickListener(BarListBaseFragment theBarListBaseFragment) {
		super();
		this.fragment = theBarListBaseFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.onRetryClick();
	}
}
