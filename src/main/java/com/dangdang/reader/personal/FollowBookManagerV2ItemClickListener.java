/*
 * Forwards grid item taps to the V2 follow-book manager, passing the tapped view and its position.
 * The row id argument is not passed on.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.AdapterView;

final class FollowBookManagerV2ItemClickListener implements AdapterView.OnItemClickListener {
	final FollowBookManagerActivityV2 activity;

	FollowBookManagerV2ItemClickListener(FollowBookManagerActivityV2 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FollowBookManagerActivityV2.onGridItemClick(this.activity, view, position);
	}
}
