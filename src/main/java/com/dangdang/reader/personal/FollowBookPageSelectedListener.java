/*
 * Keeps the title bar in step with the pager: it records the new page, moves the title selection
 * and refreshes the bottom bar.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.base.BaseReaderGroupFragment;

final class FollowBookPageSelectedListener implements BaseReaderGroupFragment.PageSelectedListener {
	final FollowBookManagerActivity activity;

	FollowBookPageSelectedListener(FollowBookManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int index) {
		this.activity.currentPage = index;
		// Title indexes run one ahead of page indexes, so page 0 is title 1. The check skips
		// re-selecting a title that is already current.
		if (this.activity.titleBar.getCurrentIndex() != this.activity.currentPage + 1) {
			this.activity.titleBar.setSelection(this.activity.currentPage + 1);
		}
		this.activity.refreshBottomUi();
	}
}
