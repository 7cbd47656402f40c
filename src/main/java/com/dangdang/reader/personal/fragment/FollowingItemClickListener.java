/*
 * Relays list item clicks to the following fragment, passing the clicked view and its position and
 * dropping the adapter view and row id.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

final class FollowingItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final FollowingFragment fragment;

	FollowingItemClickListener(FollowingFragment followingfrag) {
		fragment = followingfrag;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view,
			int i, long l) {
		fragment.onItemClick(view, i);
	}
}
