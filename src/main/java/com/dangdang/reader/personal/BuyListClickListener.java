/*
 * Opens PersonalBuyListActivity from PersonalReaderActivity whenever its view is tapped, using an
 * explicit intent with no extras and no guard against repeated taps.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 购买记录
 */
final class BuyListClickListener implements OnClickListener {

	final PersonalReaderActivity activity;

	BuyListClickListener(PersonalReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, PersonalBuyListActivity.class);
		activity.startActivity(intent);
	}
}
