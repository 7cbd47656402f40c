/*
 * Starts PersonalChannelListActivity from PersonalReaderActivity on every tap; the intent is
 * explicit and empty, so the target page gets no arguments from here.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 频道列表
 */
final class ChannelListClickListener implements OnClickListener {

	final PersonalReaderActivity activity;

	ChannelListClickListener(PersonalReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, PersonalChannelListActivity.class);
		activity.startActivity(intent);
	}
	
}
