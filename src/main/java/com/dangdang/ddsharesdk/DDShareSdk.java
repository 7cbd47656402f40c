/*
 * Routes a share request by the platform string in ShareData. Weibo goes through
 * WeiboShareActivity, WeChat and QQ through their handler objects, and the system option through
 * an ACTION_SEND chooser. Every share first rereads the app ids from the manifest, so the handlers
 * see current values. The Weibo helpers wrap ShareHelper for login, logout and clearing the saved
 * authorisation.
 */
package com.dangdang.ddsharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.ddsharesdk.qqshare.QqShareHandler;
import com.dangdang.ddsharesdk.sinaapi.ShareHelper;
import com.dangdang.ddsharesdk.sinaapi.WeiboShareActivity;
import com.dangdang.ddsharesdk.weixin.WXShareHandle;

/**
 * 分享的入口：按 ShareData 的平台交给微博、微信、QQ 或系统的分享
 */
public class DDShareSdk {

	public static final String PLATFORM_SINA_WEIBO = "sina_weibo";
	public static final String PLATFORM_WEIXIN_FRIEND = "weixin_friend";
	public static final String PLATFORM_WEIXIN_MOMENTS = "weixin_moments";
	public static final String PLATFORM_QQ_FRIEND = "qq_friend";
	public static final String PLATFORM_QQ_ZONE = "qq_zone";
	public static final String PLATFORM_SYSTEM = "system";

	/** 读出各平台的应用号 */
	public static void init(Context context) {
		// Both reads run again on every share, and each one replaces the values from the last.
		ShareConfig.init(context);
		ContextData.init(context);
	}

	/**
	 * @param getNickName 分享到微博时是否同时取微博昵称
	 */
	public static void share(Activity activity, ShareData shareData, ShareCallback callback, boolean getNickName) {
		// With a null activity or null data, nothing happens and the callback is never called.
		if (activity == null || shareData == null) {
			return;
		}
		// Initialised here, so callers don't need to call init before sharing.
		init(activity);
		String platform = shareData.getPlatform();
		if (PLATFORM_SINA_WEIBO.equals(platform)) {
			WeiboShareActivity.start(activity, shareData, callback, getNickName);
		} else if (PLATFORM_WEIXIN_FRIEND.equals(platform)) {
			new WXShareHandle(activity).shareToWXFriendHandle(shareData, callback);
		} else if (PLATFORM_WEIXIN_MOMENTS.equals(platform)) {
			new WXShareHandle(activity).shareToWXMomentsHandle(shareData, callback);
		} else if (PLATFORM_QQ_FRIEND.equals(platform)) {
			new QqShareHandler(activity).shareToQQFriendHandle(shareData, callback);
		} else if (PLATFORM_QQ_ZONE.equals(platform)) {
			new QqShareHandler(activity).shareToQQZoneHandle(shareData, callback);
		} else if (PLATFORM_SYSTEM.equals(platform)) {
			// Example: content "abc" with a null URL gives the text "abc"; a null part counts as
			// empty.
			String content = shareData.getContent() == null ? "" : shareData.getContent();
			String url = shareData.getTargetUrl() == null ? "" : shareData.getTargetUrl();
			exportToSystem(activity, content + url, shareData.getTitle());
			// Completion is reported as soon as the chooser is started; no result from the chosen
			// app is waited for.
			if (callback != null) {
				callback.onShareComplete(platform, shareData);
			}
		} else if (callback != null) {
			// Unknown platforms get an error, including "im" and "bar", which ShareData lists but
			// this method does not handle.
			callback.onShareError(new Exception("unsupported share platform: " + platform));
		}
	}

	/** 用系统的分享（ACTION_SEND）发出文字 */
	public static void exportToSystem(Activity activity, String text, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// title serves both as the subject extra and as the chooser heading.
		activity.startActivity(Intent.createChooser(intent, title));
	}

	public static ShareHelper getSinaShareHandle(Activity activity) {
		init(activity);
		return new ShareHelper(activity);
	}

	/**
	 * A ShareHelper the caller already has is reused, so its sign-in state carries over; otherwise
	 * a new one is built after init.
	 */
	public static void loginWB(Activity activity, ShareData shareData, ShareCallback callback, ShareHelper shareHelper) {
		if (shareHelper == null) {
			shareHelper = getSinaShareHandle(activity);
		}
		shareHelper.loginWB(shareData, callback);
	}

	/**
	 * Each call builds a new ShareHelper after rereading the config.
	 */
	public static void logoutWB(Activity activity, ShareData shareData, ShareCallback callback) {
		getSinaShareHandle(activity).logoutWB(shareData, callback);
	}

	/** 清除保存的微博授权 */
	public static void resetWB(Activity activity) {
		getSinaShareHandle(activity).resetAnthData();
	}
}
