/*
 * Handles taps on the purchase button: users without a valid login token get a toast and are sent
 * to login, and the rest go to the VIP channel page.
 */
package com.dangdang.reader.MonthlyPay;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.store.ChannelMonthActivity;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.zframework.utils.UiUtil;

final class ChannelEntryClickListener implements View.OnClickListener {
	final MonthlyPayHomeFragment fragment;

	ChannelEntryClickListener(MonthlyPayHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		AccountManager accountManager = new AccountManager(fragment.getActivity());
		boolean tokenValid = accountManager.checkTokenValid();
		if (!tokenValid) {
			UiUtil.showToast(fragment.getActivity(), fragment.getString(R.string.not_login_tip));
			DangLoginActivity.gotoLogin(fragment.getActivity());
		} else {
			// The channel id is read from preferences, so it is the server's value once saved, or
			// the built-in default before then.
			ChannelMonthActivity.launch(fragment.getActivity(), MonthlyPayUtils.getMonthlyPayChannelId(fragment.getActivity()));
		}
	}
}
