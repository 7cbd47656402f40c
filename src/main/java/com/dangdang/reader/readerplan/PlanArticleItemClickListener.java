/*
 * Opens the article for a tapped row of the plan detail list.
 */
package com.dangdang.reader.readerplan;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.bar.ViewArticleActivity;

final class PlanArticleItemClickListener implements
		AdapterView.OnItemClickListener {
	final PlanDetailActivity		activity;

	PlanArticleItemClickListener(PlanDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
								  View view, int position, long id) {
		// The first two list positions are not activity rows, so position 2 maps to activityList
		// index 0; taps on those two rows or past the list's end open nothing.
		position -= 2;
		if (position >= 0 && activity.activityList.size() >= 0 && position < activity.activityList.size()) {
			ViewArticleActivity.launch(activity.context, activity.activityList.get(position).getDigestId(), false, true);
			return;
		}
	}
}
