/*
 * Opens the store's e-book detail page for one recommended training, passing the training's media
 * id for both id arguments and an empty string last.
 */
package com.dangdang.reader.readerplan;

import android.view.View;

import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.store.StoreEBookDetailActivity;

final class RecommendTrainingClickListener implements View.OnClickListener {
	final ChoosePlanActivity		activity;

	/**
	 * The training is fixed at construction, so each listener opens one book.
	 */
	final Training		training;

	RecommendTrainingClickListener(ChoosePlanActivity activity, Training training) {
		this.activity = activity;
		this.training = training;
	}

	public final void onClick(View v) {
		StoreEBookDetailActivity.launch(activity, this.training.getMediaId(), this.training.getMediaId(),"");
	}
}
