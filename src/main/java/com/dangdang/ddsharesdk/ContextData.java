/*
 * Holds the Weibo app key, redirect URL and permission scope as static values. init overwrites the
 * key and URL from the manifest meta-data and keeps the current value of any entry that is
 * missing.
 */
package com.dangdang.ddsharesdk;

import android.content.Context;
import android.os.Bundle;

/**
 * 新浪微博的应用信息，DDShareSdk.init 时从清单的 meta-data（SINA_APP_KEY、SINA_REDIRECT_URL）读出
 */
public class ContextData {

	private static final String DEFAULT_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";

	private static String sSinaAppKey = "";
	private static String sSinaRedirectUrl = DEFAULT_REDIRECT_URL;

	/**
	 * Uses ShareConfig's meta-data helpers; if the meta-data cannot be read, both fields keep
	 * their current values.
	 */
	static void init(Context context) {
		Bundle meta = ShareConfig.getMetaData(context);
		if (meta != null) {
			sSinaAppKey = ShareConfig.getString(meta, "SINA_APP_KEY", sSinaAppKey);
			sSinaRedirectUrl = ShareConfig.getString(meta, "SINA_REDIRECT_URL", sSinaRedirectUrl);
		}
	}

	public static String getSinaAppKey() {
		return sSinaAppKey;
	}

	public static String getSinaRedirectUrl() {
		return sSinaRedirectUrl;
	}

	/**
	 * The scope is fixed in code and never read from the manifest.
	 */
	public static String getSinaScope() {
		return SCOPE;
	}
}
