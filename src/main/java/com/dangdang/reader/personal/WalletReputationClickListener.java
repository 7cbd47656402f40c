/*
 * Starts PersonalRetutationActivity from WalletActivity on each click through an explicit intent
 * with no extras and no repeated-tap filtering.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 我的声誉
 */
final class WalletReputationClickListener implements OnClickListener {

	final WalletActivity activity;

	WalletReputationClickListener(WalletActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity,
				PersonalRetutationActivity.class);
		activity.startActivity(intent);
	}
}
