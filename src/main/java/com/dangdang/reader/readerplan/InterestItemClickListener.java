/*
 * Item click handler that toggles a single selected interest tag: tapping the chosen tag clears
 * it, tapping another replaces it, and then the next button and the list adapter are refreshed.
 */
package com.dangdang.reader.readerplan;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.readerplan.domain.InterestTag;

final class InterestItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseInterestActivity		activity;

	InterestItemClickListener(ChooseInterestActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent,
								  View view, int position, long id) {
		InterestTag tag = activity.interestTags.get(position);
		// Compares by identity; at most one tag is selected at a time.
		if (tag == activity.selectedTag) {
			activity.selectedTag = null;
		}
		else {
			activity.selectedTag = tag;
		}

		activity.updateNextButton();
		// The adapter gets the new selection, possibly null, before it redraws.
		activity.adapter.setChooseInterest(activity.selectedTag);
		activity.adapter.notifyDataSetChanged();
	}
}
