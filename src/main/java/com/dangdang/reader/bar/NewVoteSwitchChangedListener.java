/*
 * Copies a SlipPButton's new on/off state into NewVoteArticleActivity, choosing the field by the
 * button's id. One id writes the boolean anonymousFlag, and the other writes multipleFlag as 1 or
 * 0. Any other id changes nothing.
 */
package com.dangdang.reader.bar;

import com.dangdang.reader.R;
import com.dangdang.reader.view.SlipPButton;

final class NewVoteSwitchChangedListener implements  SlipPButton.OnChangedListener {
	final NewVoteArticleActivity activity;
	
	NewVoteSwitchChangedListener(NewVoteArticleActivity activity){
		this.activity = activity;
	}

	@Override
	public final void OnChanged(SlipPButton iv, boolean isChoosed) {
		switch(iv.getId()) {
		case R.id.setting_multiple_btn:
			activity.anonymousFlag = isChoosed;
			break;
		case R.id.setting_anonymous_btn:
			if (isChoosed) {
				activity. multipleFlag = 1;
			} else {
				activity.multipleFlag = 0;
			}
			break;
		}
	}
}
