/*
 * Handles the retry button: it sets isFirstPage to true and then calls loadHistory, so loading
 * starts over. Other view ids are ignored.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

import com.dangdang.reader.R;

final class PersonalHistoryRetryListener implements View.OnClickListener {

	final PersonalHistoryFragment fragment;

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.prompt_tryagain:
			fragment.isFirstPage = true;
			fragment.loadHistory();
			break;
		default:
			break;
		}
	}

	PersonalHistoryRetryListener(PersonalHistoryFragment personalhistoryfrag) {
		fragment = personalhistoryfrag;
	}
}
