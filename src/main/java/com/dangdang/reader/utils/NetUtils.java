/*
 * Answers connectivity questions from the active network's info. All three checks share one lookup
 * that copes with a missing connectivity service, and checkNetwork adds a toast on top of
 * isNetworkConnected.
 */
package com.dangdang.reader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;

/**
 * The network state.
 */
public class NetUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service and no active network both give null, and every check reads that as not
		// connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * True when connected; else tells the user so and returns false.
	 */
	public static boolean checkNetwork(Context context) {
		if (isNetworkConnected(context)) {
			return true;
		}
		// The toast is shown on every failed check, so repeated calls show it again each time.
		UiUtil.showToast(context, R.string.error_no_net);
		return false;
	}
}
