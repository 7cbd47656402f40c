/*
 * Forwards a click on the edit button to the following fragment's right-button handler and holds
 * no state of its own.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

final class FollowingEditClickListener implements View.OnClickListener {

	final FollowingFragment fragment;

	FollowingEditClickListener(FollowingFragment followingfrag) {
		fragment = followingfrag;
	}

	@Override
	public final void onClick(View view) {
		fragment.onClickRightBtn();
	}
}
