/*
 * Forwards each page selection from the BaseReaderGroupFragment pager to
 * ShelfCloudActivity.selectTab, so the tab bar follows the swiped page.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.base.BaseReaderGroupFragment;

/**
 * 滑动时调用顶栏切换方法
 */
final class ShelfCloudPageListener implements BaseReaderGroupFragment.PageSelectedListener {

	final ShelfCloudActivity activity;

	ShelfCloudPageListener(ShelfCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
			activity.selectTab(position);
	}

}
