/*
 * Any click on the view this listener is attached to sends the V2 follow-book manager to the book
 * store, whatever the view's id.
 */
package com.dangdang.reader.personal;

import android.view.View;

final class FollowBookManagerV2ClickListener implements View.OnClickListener {
	final FollowBookManagerActivityV2 activity;

	FollowBookManagerV2ClickListener(FollowBookManagerActivityV2 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		FollowBookManagerActivityV2.goToBookStore(this.activity);
	}
}
