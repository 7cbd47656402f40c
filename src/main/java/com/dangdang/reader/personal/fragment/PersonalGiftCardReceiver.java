/*
 * Reloads the gift-card list by calling getGiftCardList(true) on every broadcast received, without
 * reading the intent, so the registration filter decides what triggers it.
 */
package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PersonalGiftCardReceiver extends BroadcastReceiver {

	final PersonalGiftCardFragment fragment;

	@Override
	public final void onReceive(Context context, Intent intent) {
		fragment.getGiftCardList(true);
	}

	PersonalGiftCardReceiver(PersonalGiftCardFragment personalgiftcardfrag) {
		super();
		fragment = personalgiftcardfrag;
	}
}
