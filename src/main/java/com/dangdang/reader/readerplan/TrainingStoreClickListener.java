/*
 * Opens the store e-book detail page for a training fixed at construction, passing its media id as
 * both ids and an empty string last.
 */
package com.dangdang.reader.readerplan;

import android.view.View;

import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.store.StoreEBookDetailActivity;

final class TrainingStoreClickListener implements View.OnClickListener {
	final ChoosePlanActivity		activity;

	/**
	 * Training whose book this listener opens; set once.
	 */
	final Training		training;

	TrainingStoreClickListener(ChoosePlanActivity activity,
							   Training training) {
		this.activity = activity;
		this.training = training;
	}

	public final void onClick(View v) {
		StoreEBookDetailActivity.launch(activity, this.training.getMediaId(), this.training.getMediaId(), "");
	}
}
