/*
 * Opens PersonalBellActivity from WalletActivity on every tap, using an explicit intent with no
 * extras and no fast-click check.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class WalletBellClickListener implements OnClickListener {

	final WalletActivity activity;
	
	
	WalletBellClickListener(WalletActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, PersonalBellActivity.class);
		activity.startActivity(intent);
	}

}
