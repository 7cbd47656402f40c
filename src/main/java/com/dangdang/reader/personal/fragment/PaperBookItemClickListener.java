/*
 * Opens the order detail screen for a tapped paper book and ignores rapid repeat taps.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.personal.PersonalPaperBookDetailActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class PaperBookItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final PaperBookFragment fragment;

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view,
			int i, long l) {
		if (!ClickUtil.checkFastClick()) {
			// The position indexes bookList directly, so the adapter must show that list in the
			// same order with no extra rows ahead of it.
			PersonalPaperBookDetailActivity.launch(fragment.getActivity(),
					fragment.bookList.get(i).getOrderId(), -1);
		}
	}

	PaperBookItemClickListener(PaperBookFragment paperbookfrag) {
		fragment = paperbookfrag;
	}
}
