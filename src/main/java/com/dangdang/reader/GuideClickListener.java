/*
 * Forwards each click to GuideActivity.onEnterClick, except when ClickUtil.checkFastClick returns
 * true for that click.
 */
package com.dangdang.reader;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class GuideClickListener implements View.OnClickListener {
	final GuideActivity activity;
	GuideClickListener(GuideActivity guideActivity) {
		activity = guideActivity;
	}

	@Override
	public final void onClick(View view) {
		if(!ClickUtil.checkFastClick())
			activity.onEnterClick();
	}

}
