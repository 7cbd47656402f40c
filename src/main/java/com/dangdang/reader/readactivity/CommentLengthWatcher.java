/*
 * Warns through an activity toast once comment text reaches 501 characters. The text itself is
 * left as typed.
 */
package com.dangdang.reader.readactivity;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;

final class CommentLengthWatcher implements TextWatcher {
	
	private final NewReadArticleActivity activity;
	
	CommentLengthWatcher(NewReadArticleActivity act) {
		activity = act;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// afterTextChanged runs after every edit, so each further edit at 501 or more characters
		// shows the toast again.
		if (null != s && s.length() >= 501)
			activity.showToast(R.string.ra_comment_max);
	}
}
