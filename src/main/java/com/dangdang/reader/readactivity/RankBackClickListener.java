/*
 * Finishes the member ranking screen when its back button is tapped. Clicks from any other view id
 * are ignored.
 */
package com.dangdang.reader.readactivity;

import android.view.View;

import com.dangdang.reader.R;

final class RankBackClickListener implements View.OnClickListener {
	
	private final ReadActivityMemberRankListActivity activity;
	
	RankBackClickListener(ReadActivityMemberRankListActivity act) {
		activity = act;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			activity.finish();
			break;
		}
	}
}
