/*
 * Relays item clicks on the HidedBookFragment list to its onBookItemClick, passing position before
 * view and ignoring the adapter view and row id.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

final class HidedBookItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final HidedBookFragment fragment;

	HidedBookItemClickListener(HidedBookFragment hidedfrag) {
		fragment = hidedfrag;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view,
			int i, long l) {
		fragment.onBookItemClick(i, view);
	}
}
