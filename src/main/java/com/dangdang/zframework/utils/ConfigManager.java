/*
 * Gives the channel id from DangDangParams, which the constructor makes sure is initialised first,
 * and the OS version from the platform build info.
 */
package com.dangdang.zframework.utils;

import android.content.Context;
import android.os.Build;

/**
 * 应用和系统的配置信息
 */
public class ConfigManager {

	private final Context mContext;

	public ConfigManager(Context context) {
		mContext = context;
		DangDangParams.init(context);
	}

	/** 渠道号 */
	public String getChannelId() {
		return DangDangParams.getChannelId();
	}

	/** 系统版本，例如 "4.4.2" */
	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
}
