/*
 * Refreshes gold-bell data when a user-info refresh broadcast arrives and ignores other actions.
 */
package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PersonalGoldBellReceiver extends BroadcastReceiver {

	final PersonalGoldBellAndSilverFragment fragment;

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Because the literal comes first, a null action simply fails the test instead of
		// throwing.
		if ("android.dang.action.refresh.user.info".equals(intent.getAction()))
			fragment.getData(true);
	}

	PersonalGoldBellReceiver(
			PersonalGoldBellAndSilverFragment personalgoldbellandsilverfrag) {
		super();
		fragment = personalgoldbellandsilverfrag;
	}
}
