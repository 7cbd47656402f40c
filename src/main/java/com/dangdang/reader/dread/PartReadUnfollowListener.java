/*
 * Handles the result of an unsubscribe request for a part-read book. Success shows a toast, marks
 * the book passed at construction as not followed and asks the activity to refresh its follow
 * state; failure shows a toast with the HTTP code when it isn't 200, otherwise the server status
 * message.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.request.GetUpdateCustomerSubscribeRequest;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

final class PartReadUnfollowListener implements IRequestListener<GetUpdateCustomerSubscribeRequest.RequestResult> {
	final PartReadActivity activity;
	final PartReadInfo book;

	PartReadUnfollowListener(PartReadActivity activity, PartReadInfo book) {
		this.activity = activity;
		this.book = book;
	}

	public final void onRequestSuccess(OnCommandListener.NetResult result, GetUpdateCustomerSubscribeRequest.RequestResult requestResult) {
		activity.showToast(R.string.unfollow_success);
		// The flag is cleared before updateFollowState, so the refresh runs with the new value.
		book.setIsFollow(false);
		activity.updateFollowState();
	}

	public final void onRequestFailed(OnCommandListener.NetResult result, IRequestListener.ServerStatus status) {
		String errMsg = "";
		if (result.mResponseCode != 200) {
			errMsg = ("服务器错误:" + result.mResponseCode);
		} else if (status != null) {
			errMsg = status.message;
		}
		UiUtil.showToast(activity, errMsg);
	}
}
