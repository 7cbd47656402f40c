/*
 * Relays item clicks to the hide-book fragment with position before view, and discards the adapter
 * view and row id.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

final class HideBookItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final HideBookFragment fragment;

	HideBookItemClickListener(HideBookFragment hidefrag) {
		fragment = hidefrag;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view,
			int i, long l) {
		fragment.onBookItemClick(i, view);
	}
}
