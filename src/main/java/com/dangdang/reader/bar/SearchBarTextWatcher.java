/*
 * Runs a live bar search from SearchAndCreateBarActivity's name box. Empty text clears the results
 * and hides the create button. Text of 1 to 20 characters calls searchBar, and 21 or more
 * characters is rejected.
 */
package com.dangdang.reader.bar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.StringUtil;

final class SearchBarTextWatcher implements TextWatcher {
	final SearchAndCreateBarActivity activity;
	
	SearchBarTextWatcher(SearchAndCreateBarActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null && s.length() != 0) {
			if (s.length() >= 21) {
				// Restoring keyword with setText calls this method again, so the restored text is
				// searched once more or, if it is empty, the empty branch runs.
				activity.nameEdit.setText(activity.keyword);
				// 让光标留在编辑框的末尾
				if (!StringUtil.isEmpty(activity.keyword)) {
					activity.nameEdit.setSelection(activity.keyword.length());
				}
				activity.showToast(R.string.search_bar_max);
			} else {
				activity.searchBar(s.toString());
			}
		} else {
			// barList is checked for null, but the adapter is notified either way.
			if (activity.barList != null) {
				activity.barList.clear();
			}
			activity.barAdapter.notifyDataSetChanged();
			activity.createBarButton.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public final void afterTextChanged(Editable s) {}
}
