/*
 * Keeps one Context passed to init and uses it in checkNet to ask NetUtil whether the network is
 * connected.
 */
package com.dangdang.zframework.network;

import android.content.Context;

import com.dangdang.zframework.utils.NetUtil;

public class NetCheck {
	public static Context mContext = null;
	public static boolean checkWifi = true;
	public static boolean checkMobile = true;

	public static void init(Context context) {
		if (mContext == null) {
			mContext = context;
		}
	}

	public static boolean checkNet() {
		if (mContext != null) {
			return NetUtil.isNetworkConnected(mContext);
		}
		// Before init, connectivity is assumed.
		return true;
	}
}
