/*
 * Invite button handler. It looks up a pub id stored locally for the current account token. If one
 * exists, it shares right away. Otherwise it shows a loading dialog and requests the id, and
 * PubIdSubscriber later dismisses the dialog, stores the id and shares.
 */
package com.dangdang.reader.invitefriend;

import android.view.View;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.view.LoadingDialogUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

final class ShareClickListener implements View.OnClickListener {
	final InviteFriendFragment fragment;

	ShareClickListener(InviteFriendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		String token = new AccountManager(fragment.getContext()).getToken();
		String pubId = PubIdPreferences.getLocalPubId(fragment.getContext(), token);
		// Null means nothing is stored for this token yet, which is the case on the first click
		// for an account.
		if (pubId != null) {
			InviteFriendFragment.share(fragment.getActivity(), pubId);
		} else {
			LoadingDialogUtil.show(fragment.getContext(), "", false);
			Subscription subscription = DangApiManager.getService().getUserPubId()
					.flatMap(DangApiManager.resultHandler)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new PubIdSubscriber(this, token));
			// Registered with the fragment so its onDestroyImpl can cancel the request if the page
			// closes first.
			fragment.subscriptions.add(subscription);
		}
	}
}
