/*
 * Click handler for a book shown on the UnJoinPlanDetailActivity screen; it opens the store detail
 * page using the training's media id for both id arguments.
 */
package com.dangdang.reader.readerplan;

import android.view.View;

import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * 书籍点击事件（并跳转到商店的图书详情界面）
 */
final class UnJoinTrainingClickListener implements View.OnClickListener {
	final UnJoinPlanDetailActivity		activity;

	final Training		training;

	UnJoinTrainingClickListener(UnJoinPlanDetailActivity activity, Training training) {
		this.activity = activity;
		this.training = training;
	}

	public final void onClick(View v) {
		// Fast repeated taps are dropped, so one tap opens one detail page.
		if (!ClickUtil.checkFastClick()) {
			StoreEBookDetailActivity.launch(UnJoinTrainingClickListener.this.activity, this.training.getMediaId(), this.training.getMediaId(),"");
		}
	}

}
