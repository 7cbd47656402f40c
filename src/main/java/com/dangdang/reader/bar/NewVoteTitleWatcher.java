package com.dangdang.reader.bar;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.StringUtil;

/**
 * Keeps the vote title under 21 characters by restoring the last accepted title in titleText.
 */
final class NewVoteTitleWatcher implements TextWatcher {
	final NewVoteArticleActivity activity;
	
	NewVoteTitleWatcher(NewVoteArticleActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null) {
			// 21 characters or more is rejected; the edit box is reset to titleText and a toast
			// is shown.
			if (s.length() >= 21) {
				activity.titleEdit.setText(activity.titleText);
				// 让光标留在编辑框的末尾
				if (!StringUtil.isEmpty(activity.titleText)) {
					activity.titleEdit.setSelection(activity.titleText.length());
				}
				activity.showToast(R.string.search_bar_max);
			} else {
				// Only accepted text is stored, so titleText always holds the last valid title.
				activity.titleText = s.toString();
			}
		}
	}
	
	
	@Override
	public final void afterTextChanged(Editable s) {}
}
