/*
 * Collects the common request parameters once per process. init reads the version name, the
 * channelId manifest meta-data and ANDROID_ID into static fields, and ignores every later call.
 * setToken can change the token at any time. getPublicParams joins the values, URL-encoded, into a
 * fragment that starts with "&", so it goes after parameters already in the URL, and it adds token
 * only when one is set.
 */
package com.dangdang.zframework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.net.URLEncoder;

/**
 * 每个请求都带的公共参数。init 时从应用读出版本、渠道和设备号
 */
public class DangDangParams {

	private static final String DEVICE_TYPE = "Android";
	/** 清单 meta-data 中渠道号的键 */
	private static final String META_CHANNEL_ID = "channelId";
	/**
	 * Used when the manifest has no channelId meta-data or reading it fails.
	 */
	private static final String DEFAULT_CHANNEL_ID = "10000";

	private static String sChannelId = DEFAULT_CHANNEL_ID;
	private static String sClientVersionNo = "";
	private static String sDeviceSerialNo = "";
	private static String sToken = "";
	private static boolean sInited = false;

	public static synchronized void init(Context context) {
		if (sInited || context == null) {
			return;
		}
		// Set before anything is read, so a failure below still counts as initialised: it is not
		// retried, and the defaults stay.
		sInited = true;
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Any failure in this block keeps the values already set, and the device id step below
		// still runs.
		try {
			PackageManager pm = app.getPackageManager();
			PackageInfo info = pm.getPackageInfo(app.getPackageName(), 0);
			if (info.versionName != null) {
				sClientVersionNo = info.versionName;
			}
			ApplicationInfo appInfo = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null && appInfo.metaData.get(META_CHANNEL_ID) != null) {
				// String.valueOf also turns a numeric meta-data value, which the manifest stores
				// as an Integer, into text such as "10000".
				sChannelId = String.valueOf(appInfo.metaData.get(META_CHANNEL_ID));
			}
		} catch (Exception e) {
		}
		try {
			String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null) {
				sDeviceSerialNo = androidId;
			}
		} catch (Exception e) {
		}
	}

	/** 登录后的 token，退出后为 "" */
	public static void setToken(String token) {
		// A null token is stored as "" so that getPublicParams can test its length and leave the
		// token out.
		sToken = token == null ? "" : token;
	}

	public static String getDeviceType() {
		return DEVICE_TYPE;
	}

	public static String getChannelId() {
		return sChannelId;
	}

	/**
	 * @return 以 "&" 开头的公共参数串，例如 "&deviceType=Android&channelId=10000&..."
	 */
	public static String getPublicParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("&deviceType=").append(DEVICE_TYPE);
		sb.append("&channelId=").append(encode(sChannelId));
		sb.append("&clientVersionNo=").append(encode(sClientVersionNo));
		sb.append("&deviceSerialNo=").append(encode(sDeviceSerialNo));
		// The OS version is read on every call, not stored at init.
		sb.append("&osVersion=").append(encode(Build.VERSION.RELEASE));
		sb.append("&returnType=json");
		// With an empty token the result ends at "&returnType=json".
		if (sToken.length() > 0) {
			sb.append("&token=").append(encode(sToken));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// A null value encodes to an empty string, so the key still appears with nothing after
			// "=".
			return URLEncoder.encode(value == null ? "" : value, "utf-8");
		} catch (Exception e) {
			return "";
		}
	}
}
