/*
 * Handles the pub id reply requested by ShareClickListener. On both success and error it first
 * dismisses the loading dialog the listener showed. On success it stores the pub id under the
 * account token through PubIdPreferences, so later clicks skip the request, then shares with it.
 * Errors become a toast.
 */
package com.dangdang.reader.invitefriend;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.invitefriend.model.GetUserPubIdResult;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import rx.Subscriber;

final class PubIdSubscriber extends Subscriber<RequestResult> {
	final ShareClickListener listener;
	/**
	 * Token read at click time, so the id is stored under the same key the listener looked up.
	 */
	final String token;

	PubIdSubscriber(ShareClickListener listener, String token) {
		this.listener = listener;
		this.token = token;
	}

	@Override
	public final void onCompleted() {

	}

	@Override
	public final void onError(Throwable e) {
		LoadingDialogUtil.dismiss();
        UiUtil.showToast(listener.fragment.getContext(), DangApiManager.getErrorString(e));
	}

	@Override
	public final void onNext(RequestResult requestResult) {
		LoadingDialogUtil.dismiss();
        String pubId = ((GetUserPubIdResult) requestResult.data).getPubIdNum();
        PubIdPreferences.saveLocalPubId(listener.fragment.getContext(), token, pubId);
        InviteFriendFragment.share(listener.fragment.getActivity(), pubId);
	}
}
