/*
 * start keeps the share data and callback in static fields and not in the Intent, so the same
 * object, bitmap included, reaches onCreate. onCreate takes the pending data and clears it, then
 * has ShareHelper run the share with a callback tied to this activity. Sign-in results that come
 * back through onActivityResult go to ShareHelper's SSO handler.
 */
package com.dangdang.ddsharesdk.sinaapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;

/**
 * 分享到微博时的过渡页：微博的授权结果回到它的 onActivityResult；分享结束后交给 callback 并关闭
 */
public class WeiboShareActivity extends Activity {

	private static final String EXTRA_GET_NICK_NAME = "getNickName";

	/** 发起分享时给的回调 */
	public static ShareCallback callback;
	private static ShareData sPendingShareData;

	ShareData shareData;
	private ShareHelper mShareHelper;

	public static void start(Activity activity, ShareData shareData, ShareCallback shareCallback, boolean getNickName) {
		callback = shareCallback;
		sPendingShareData = shareData;
		Intent intent = new Intent(activity, WeiboShareActivity.class);
		intent.putExtra(EXTRA_GET_NICK_NAME, getNickName);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the static slot is cleared, a recreated activity, for example after rotation,
		// finds null and finishes at once.
		shareData = sPendingShareData;
		sPendingShareData = null;
		if (shareData == null) {
			finish();
			return;
		}
		mShareHelper = new ShareHelper(this);
		mShareHelper.shareHandle(shareData, new ShareActivityCallback(this),
				getIntent().getBooleanExtra(EXTRA_GET_NICK_NAME, false), null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mShareHelper is null when onCreate ended early, and results are then ignored.
		if (mShareHelper != null) {
			mShareHelper.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
