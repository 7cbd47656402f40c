/*
 * Share callback for the invite flow. A completed share shows a success toast and finishes the
 * activity, and an error shows a failure toast with the exception message appended. Start and
 * cancel do nothing.
 */
package com.dangdang.reader.invitefriend;

import android.support.v4.app.FragmentActivity;

import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.zframework.utils.UiUtil;

final class InviteShareCallback implements com.dangdang.ddsharesdk.ShareCallback {
	final FragmentActivity activity;

	InviteShareCallback(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShareStart() {

	}

	@Override
	public final void onShareComplete(Object o, ShareData shareData) {
		UiUtil.showToast(activity, "分享成功");
		activity.finish();
	}

	@Override
	public final void onShareCancel() {

	}

	@Override
	public final void onShareError(Exception e) {
		UiUtil.showToast(activity, "分享失败:" + e.getMessage());
	}
}
