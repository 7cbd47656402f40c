/*
 * Receives the invitation-message reply for InviteFriendActivity.launch. Each value's data is read
 * as a GetBlockResult, and its block string is parsed from JSON with fastjson into an
 * InvitationMessageBlock. InviteFriendActivity is then started with it under the "input" extra
 * that InviteFriendFragment reads. Errors are shown as a toast with text from
 * DangApiManager.getErrorString.
 */
package com.dangdang.reader.invitefriend;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.GetBlockResult;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.invitefriend.model.bean.InvitationMessageBlock;
import com.dangdang.zframework.utils.UiUtil;

import java.io.Serializable;

import rx.Subscriber;

final class InviteFriendLaunchSubscriber extends Subscriber<RequestResult> {
	final Context context;

	InviteFriendLaunchSubscriber(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void onCompleted() {

	}

	@Override
	public final void onError(Throwable e) {
		UiUtil.showToast(context, DangApiManager.getErrorString(e));
	}

	@Override
	public final void onNext(RequestResult requestResult) {
		GetBlockResult result = (GetBlockResult) requestResult.data;
		Intent intent = new Intent(context, InviteFriendActivity.class);
		// The cast selects the Serializable overload of putExtra, matching the
		// getSerializableExtra call on the reading side.
		intent.putExtra("input", (Serializable) JSON.parseObject(result.getBlock(), InvitationMessageBlock.class));
		context.startActivity(intent);
	}
}
