/*
 * On click, sends the user from the paper-book screen to the store, dropping taps that ClickUtil
 * reports as too fast.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class PaperBookClickListener implements View.OnClickListener {

	final PaperBookFragment fragment;

	@Override
	public final void onClick(View view) {
		if (!ClickUtil.checkFastClick())
			PaperBookFragment.goToStore(fragment);
	}

	PaperBookClickListener(PaperBookFragment paperbookfrag) {
		fragment = paperbookfrag;
	}
}
