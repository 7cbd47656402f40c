/*
 * Receives gift card activation and coupon binding results on the thread that created it. It first
 * hides the loading animation, then dispatches on the message code.
 */
package com.dangdang.reader.personal;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

final class GiftCardActivateHandler extends Handler {
	final GiftCardActivateActivity activity;

	GiftCardActivateHandler(GiftCardActivateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The loading animation is hidden for every message, including codes that match no case.
		this.activity.hideGifLoadingByUi();
		switch (msg.what) {
		// Codes 1 and 3 are successes; 2 and 4 are failures, which also receive the message
		// itself.
		case 1:
			GiftCardActivateActivity.onGiftCardActivateSuccess(this.activity);
			break;
		case 2:
			GiftCardActivateActivity.onGiftCardActivateFailed(this.activity, msg);
			break;
		case 3:
			GiftCardActivateActivity.onCouponBindSuccess(this.activity);
			break;
		case 4:
			GiftCardActivateActivity.onCouponBindFailed(this.activity, msg);
			break;
		}
	}
}
