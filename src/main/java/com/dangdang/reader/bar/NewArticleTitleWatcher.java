/*
 * Keeps NewArticleActivity's title below 21 characters, holding the last accepted title in
 * activity.tag.
 */
package com.dangdang.reader.bar;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.StringUtil;

final class NewArticleTitleWatcher implements TextWatcher {
	final NewArticleActivity activity;
	
	NewArticleTitleWatcher(NewArticleActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null) {
			// At 21 or more characters the box is reset to tag. setText calls this method again
			// with that shorter text, which only stores tag once more. For example, a paste that
			// makes 30 characters brings back the earlier 5-character title.
			if (s.length() >= 21) {
				activity.titleEdit.setText(activity.tag);
				if (!StringUtil.isEmpty(activity.tag)) {
					activity.titleEdit.setSelection(activity.tag.length());
				}
				activity.showToast(R.string.search_bar_max);
			} else {
				activity.tag = s.toString();
			}
		}
	}
	
	
	@Override
	public final void afterTextChanged(Editable s) {}
}
