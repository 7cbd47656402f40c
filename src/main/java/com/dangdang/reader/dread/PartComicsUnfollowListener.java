/*
 * Handles the result of an unsubscribe request from the comics reader. On success it shows a
 * toast, marks the activity's read info as not followed and sends the follow broadcast through the
 * static sendFollowBroadcast; on failure it shows an error toast.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.R;
import com.dangdang.reader.request.GetUpdateCustomerSubscribeRequest;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

final class PartComicsUnfollowListener implements IRequestListener<GetUpdateCustomerSubscribeRequest.RequestResult> {
	final PartComicsReadActivity activity;

	PartComicsUnfollowListener(PartComicsReadActivity activity) {
		this.activity = activity;
	}

	public final void onRequestSuccess(OnCommandListener.NetResult result, GetUpdateCustomerSubscribeRequest.RequestResult requestResult) {
		activity.showToast(R.string.unfollow_success);
		activity.readInfo.setIsFollow(false);
		PartComicsReadActivity.sendFollowBroadcast(activity);
	}

	public final void onRequestFailed(OnCommandListener.NetResult result, IRequestListener.ServerStatus status) {
		String errMsg = "";
		// A non-200 HTTP code wins over the server status; with code 200 and a null status the
		// toast text stays empty.
		if (result.mResponseCode != 200) {
			errMsg = ("服务器错误:" + result.mResponseCode);
		} else if (status != null) {
			errMsg = status.message;
		}
		UiUtil.showToast(activity, errMsg);
	}
}
