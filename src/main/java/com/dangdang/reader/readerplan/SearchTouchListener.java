/*
 * Hides the soft keyboard whenever the view it is set on is touched.
 */
package com.dangdang.reader.readerplan;

import android.view.MotionEvent;
import android.view.View;

import com.dangdang.zframework.utils.UiUtil;

/**
 * 点击任意地方收起键盘
 */
final class SearchTouchListener implements View.OnTouchListener {
	final UserDefinedPlanSearchActivity		activity;

	SearchTouchListener(UserDefinedPlanSearchActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View v,
								 MotionEvent event) {
		UiUtil.hideInput(activity);
		// Returning false leaves the event unconsumed, so the view's normal touch handling still
		// runs.
		return false;
	}
}
