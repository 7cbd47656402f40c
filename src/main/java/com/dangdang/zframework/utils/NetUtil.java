/*
 * Checks connectivity through the system ConnectivityManager for a given context. A null context,
 * a missing service or no active network all count as offline. The no-argument form asks NetCheck
 * instead, which AppUtil initialises with the application context.
 */
package com.dangdang.zframework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dangdang.zframework.network.NetCheck;

/**
 * 网络状态
 */
public class NetUtil {

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 当前用的是移动网络（不是 wifi） */
	public static boolean isMobileConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Any other active type, such as wifi or ethernet, gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** 用 NetCheck 保存的 context 判断 */
	public static boolean isNetworkConnected() {
		return NetCheck.checkNet();
	}
}
