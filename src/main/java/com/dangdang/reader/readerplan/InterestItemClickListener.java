package com.dangdang.reader.readerplan;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.readerplan.domain.InterestTag;

/**
 * Toggles a single interest selection; at most one tag is selected at a time.
 */
final class InterestItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseInterestActivity		activity;

	InterestItemClickListener(ChooseInterestActivity paramChooseTrainingTypeActivity) {
		this.activity = paramChooseTrainingTypeActivity;
	}

	public final void onItemClick(AdapterView<?> paramAdapterView,
								  View paramView, int paramInt, long paramLong) {
		InterestTag localInterestTag = activity.interestTags.get(paramInt);
		// Reference comparison: tapping the already selected tag clears the selection.
		if (localInterestTag == activity.selectedTag) {
			activity.selectedTag = null;
		}
		else {
			activity.selectedTag = localInterestTag;
		}

		// The activity's selection state is refreshed before the adapter is told the new choice
		// and redrawn.
		activity.updateNextButton();
		activity.adapter.setChooseInterest(activity.selectedTag);
		activity.adapter.notifyDataSetChanged();
	}
}
