/*
 * Shares a web page to a WeChat chat or to Moments. The constructor registers the app id from
 * ShareConfig. share registers the data and callback with ShareEventDispatcher, reports the start,
 * builds a page message with an optional thumbnail and sends it. Failures before sending are
 * reported at once; the final result comes later through the dispatcher.
 */
package com.dangdang.ddsharesdk.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dangdang.ddsharesdk.R;
import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.ShareConfig;
import com.dangdang.ddsharesdk.ShareEventDispatcher;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享网页到微信好友或朋友圈；结果由微信回调的页面交给 ShareEventDispatcher
 */
public class WXShareHandle {

	/** 微信缩略图不能超过 32K */
	private static final int THUMB_SIZE = 100;

	private final Activity mActivity;
	private final IWXAPI mApi;

	public WXShareHandle(Activity activity) {
		mActivity = activity;
		// Uses the id that ShareConfig.init read, so DDShareSdk.init must run before this is
		// built; DDShareSdk.share does that.
		mApi = WXAPIFactory.createWXAPI(activity, ShareConfig.getWxAppId(), true);
		mApi.registerApp(ShareConfig.getWxAppId());
	}

	public void shareToWXFriendHandle(ShareData shareData, ShareCallback callback) {
		share(shareData, callback, SendMessageToWX.Req.WXSceneSession);
	}

	public void shareToWXMomentsHandle(ShareData shareData, ShareCallback callback) {
		share(shareData, callback, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void share(ShareData shareData, ShareCallback callback, int scene) {
		if (mActivity == null || shareData == null) {
			return;
		}
		ShareEventDispatcher dispatcher = ShareEventDispatcher.getInstance();
		// Registered before any error is reported, so even the not-installed error reaches this
		// callback.
		dispatcher.setDataAndListener(shareData, callback);
		dispatcher.onShareStart();
		if (!mApi.isWXAppInstalled()) {
			dispatcher.onShareError(new Exception(mActivity.getString(R.string.no_wx)));
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareData.getTargetUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareData.getTitle();
		msg.description = shareData.getContent();
		Bitmap thumb = getThumb(shareData);
		if (thumb != null) {
			msg.thumbData = toBytes(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp gives each request a different transaction id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		// false means the request never reached WeChat; true only means it was handed over, and
		// the outcome comes later.
		if (!mApi.sendReq(req)) {
			dispatcher.onShareError(new Exception("share to weixin fail"));
		}
	}

	private Bitmap getThumb(ShareData shareData) {
		Bitmap bitmap = shareData.getBitmap();
		if (bitmap == null && !TextUtils.isEmpty(shareData.getPicUrl()) && !shareData.getPicUrl().startsWith("http")) {
			String path = shareData.getPicUrl();
			if (path.startsWith("file://")) {
				path = path.substring(7);
			}
			bitmap = BitmapFactory.decodeFile(path);
		}
		if (bitmap == null) {
			return null;
		}
		// Scaled to an exact THUMB_SIZE square, whatever the source's aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
	}

	private static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 85 keeps the thumbnail bytes small.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}
}
