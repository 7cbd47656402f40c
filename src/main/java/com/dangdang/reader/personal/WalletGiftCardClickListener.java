/*
 * Opens GiftCardAndCouponActivity from WalletActivity when the gift card entry is clicked; the
 * intent carries no extras and each click starts it again.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 礼品卡
 */
final class WalletGiftCardClickListener implements OnClickListener {

	final WalletActivity activity;
	
	
	WalletGiftCardClickListener(WalletActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(activity, GiftCardAndCouponActivity.class);
		activity.startActivity(intent);
	}

}
