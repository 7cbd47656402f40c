/*
 * Singleton holding the data and callback of the one share in progress. Platform handlers register
 * them with setDataAndListener and report later events here. A new share replaces the previous
 * pair, so an event that arrives late from an earlier share reaches the newest callback.
 */
package com.dangdang.ddsharesdk;

import com.dangdang.ddsharesdk.domain.ShareData;

/**
 * 当前分享的事件分发：各平台的监听者把开始、完成、取消、出错交给它，它转给发起分享时给的回调
 */
public class ShareEventDispatcher {

	private static ShareEventDispatcher sInstance;

	private ShareData mShareData;
	private ShareCallback mListener;

	private ShareEventDispatcher() {
	}

	public static synchronized ShareEventDispatcher getInstance() {
		if (sInstance == null) {
			sInstance = new ShareEventDispatcher();
		}
		return sInstance;
	}

	public synchronized void setDataAndListener(ShareData shareData, ShareCallback listener) {
		mShareData = shareData;
		mListener = listener;
	}

	/**
	 * Each event is dropped without notice when no listener is set.
	 */
	public synchronized void onShareStart() {
		if (mListener != null) {
			mListener.onShareStart();
		}
	}

	/** shareData 为 null 时交出发起分享时的内容 */
	public synchronized void onShareComplete(Object result, ShareData shareData) {
		if (mListener != null) {
			mListener.onShareComplete(result, shareData != null ? shareData : mShareData);
		}
	}

	public synchronized void onShareCancel() {
		if (mListener != null) {
			mListener.onShareCancel();
		}
	}

	public synchronized void onShareError(Exception e) {
		if (mListener != null) {
			mListener.onShareError(e);
		}
	}
}
