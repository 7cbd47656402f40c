/*
 * Starts PersonalChannelMonthActivity from PersonalReaderActivity each time the view is clicked,
 * passing no extras and doing no fast-click filtering before the launch.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 频道包月
 */
final class ChannelMonthClickListener2 implements OnClickListener {

	final PersonalReaderActivity activity;

	ChannelMonthClickListener2(PersonalReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, PersonalChannelMonthActivity.class);
		activity.startActivity(intent);
	}
}
