package com.dangdang.reader.bar;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.StringUtil;

/**
 * Keeps the vote content under 101 characters by restoring the last accepted text in
 * contentText.
 */
final class NewVoteContentWatcher implements TextWatcher {
	final NewVoteArticleActivity activity;
	
	NewVoteContentWatcher(NewVoteArticleActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null) {
			// 101 characters or more is rejected; the edit box is reset to contentText and a
			// toast is shown.
			if (s.length() >= 101) {
				activity.contentEdit.setText(activity.contentText);
				// 让光标留在编辑框的末尾
				if (!StringUtil.isEmpty(activity.contentText)) {
					activity.contentEdit.setSelection(activity.contentText.length());
				}
				activity.showToast(R.string.content_max);
			} else {
				activity.contentText = s.toString();
			}
		}
	}
	
	
	@Override
	public final void afterTextChanged(Editable s) {}
}
