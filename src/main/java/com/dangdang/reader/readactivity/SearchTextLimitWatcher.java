/*
 * Caps the article title at 20 characters. The last accepted text is kept in activity.titleText
 * and restored whenever an edit goes past the cap.
 */
package com.dangdang.reader.readactivity;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.StringUtil;

final class SearchTextLimitWatcher implements TextWatcher {
	private final NewReadArticleActivity activity;
	
	SearchTextLimitWatcher(NewReadArticleActivity act) {
		activity = act;
	};

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (null != s) {
			final String news = s.toString();
			// At 21 characters or more, the field reverts to the saved title, the cursor moves to
			// its end and a toast appears. The setText call re-enters this method with the shorter
			// text, which the else branch simply stores again. For example, pasting 5 characters
			// into a 20-character title puts the same 20 characters back.
			if (news.length() >= 21) {
				activity.titleEdit.setText(activity.titleText);
				// The cursor is only moved when there is saved text to place it after.
				if (!StringUtil.isEmpty(activity.titleText))
					activity.titleEdit.setSelection(activity.titleText.length());
				activity.showToast(R.string.search_bar_max);
			} else
				activity.titleText = news;
		}
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public final void afterTextChanged(Editable s) {
		
	}
}
