/*
 * Reacts after each content edit in NewArticleActivity, showing the contentHint placeholder only
 * while the text is null or empty.
 */
package com.dangdang.reader.bar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dangdang.reader.R;

final class NewArticleContentWatcher implements TextWatcher {
	final NewArticleActivity activity;
	
	NewArticleContentWatcher(NewArticleActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	
	@Override
	public final void afterTextChanged(Editable s) {
		if (s != null && s.length() > 0) {
			activity.contentHint.setVisibility(View.GONE);
		} else {
			activity.contentHint.setVisibility(View.VISIBLE);
		}
		
		// At 5001 or more characters this only shows a toast. Unlike the title watcher, it does
		// not cut the text back, so the long text stays in the box.
		if (s != null && s.length() >= 5001) {
			activity.showToast(R.string.new_article_content_max);
		}
	}
}
