/*
 * Row-click listener for the bar list: it passes the clicked row view and its position to the
 * fragment's onItemClicked and ignores the parent and the row id.
 */
package com.dangdang.reader.bar.fragment;

import android.view.View;
import android.widget.AdapterView;

final class BarListItemClickListener implements AdapterView.OnItemClickListener {
	final BarListBaseFragment fragment;

	BarListItemClickListener(BarListBaseFragment theBarListBaseFragment) {
		super();
		this.fragment = theBarListBaseFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.onItemClicked(view,position);
	}
}
