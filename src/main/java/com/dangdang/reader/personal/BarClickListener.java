/*
 * Opens PersonalBarActivity from PersonalReaderActivity on each tap, with a plain intent that
 * carries no extras and no fast-click check.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 我的乐idea
 */
final class BarClickListener implements OnClickListener {

	final PersonalReaderActivity activity;

	BarClickListener(PersonalReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, PersonalBarActivity.class);
		activity.startActivity(intent);
	}
}
