/*
 * Maps a title-bar selection to the pager, shifting down by one because title index 1 is page 0.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.view.ScrollTitleView;

final class FollowBookSelectionListener implements ScrollTitleView.OnSelectionListener {
	final FollowBookManagerActivity activity;

	FollowBookSelectionListener(FollowBookManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onSelection(int index) {
		this.activity.pagerFragment.setSelection(index - 1);
	}
}
