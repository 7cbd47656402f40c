/*
 * Drives the plan search screen from its text field: after every edit the trimmed text becomes the
 * keyword, and the screen is either reset to its initial layout or a search is started. The clear
 * button is visible only while a keyword exists.
 */
package com.dangdang.reader.readerplan;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

final class SearchTextWatcher implements TextWatcher {

	SearchTextWatcher(UserDefinedPlanSearchActivity activity,final ImageView clearButton) {
		this.activity = activity;
		this.clearButton = clearButton;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public final void afterTextChanged(Editable searchText) {
		// Trimming makes text of only spaces count as empty.
		activity.keyword = searchText.toString().trim();
		if(TextUtils.isEmpty(activity.keyword)) {
			clearButton.setVisibility(View.INVISIBLE);
			activity.initialLayout.setVisibility(View.VISIBLE);
			activity.emptyLayout.setVisibility(View.GONE);
			// The results and the adapter are null-checked, since either may not exist yet, before
			// clearing and redrawing.
			if(activity.searchResults!=null) {
				activity.searchResults.clear();
				if(activity.trainingAdapter!=null) {
					activity.trainingAdapter.notifyDataSetChanged();
				}
			}
		}
		else{
			clearButton.setVisibility(View.VISIBLE);
			// The initial layout is hidden before the search starts so results can take its place.
			activity.initialLayout.setVisibility(View.GONE);
			activity.searchTraining();
		}
	}

	final UserDefinedPlanSearchActivity activity;
	final ImageView clearButton;
}
