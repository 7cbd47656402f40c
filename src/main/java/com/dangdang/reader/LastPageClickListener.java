/*
 * Handles a tap on the guide's last page: it clears the IS_FIRST_RUN flag in FirstGuideManager
 * before asking GuideActivity to go to the next page.
 */
package com.dangdang.reader;

import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.view.GuideLayout;

/**
 * 引导页最后一页点击监听器
 */
final class LastPageClickListener implements GuideLayout.OnLastPageClickListener {
	final GuideActivity activity;
	LastPageClickListener(GuideActivity guideActivity) {
		activity = guideActivity;
	}

	@Override
	public final void onClick() {
		FirstGuideManager manager = FirstGuideManager.getInstance(activity.getApplicationContext());
		manager.setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_RUN, false);
		activity.goToNextPage();
	}
	
}
