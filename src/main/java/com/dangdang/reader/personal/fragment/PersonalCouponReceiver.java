/*
 * Reloads the coupon fragment's list with argument true on any broadcast it receives. The action
 * is not checked, so the registered filter alone decides which broadcasts trigger a reload.
 */
package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PersonalCouponReceiver extends BroadcastReceiver {

	final PersonalCouponFragment fragment;

	@Override
	public final void onReceive(Context context, Intent intent) {
		fragment.getGiftElecList(true);
	}

	PersonalCouponReceiver(PersonalCouponFragment personalcouponfrag) {
		super();
		fragment = personalcouponfrag;
	}
}
