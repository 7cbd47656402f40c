/*
 * Saves the Weibo OAuth token in a private SharedPreferences file: uid, access token, refresh
 * token and expiry time under fixed keys. Writing and reading use the same keys, and clear empties
 * the whole file, which removes anything else stored in it too.
 */
package com.dangdang.ddsharesdk.sinaapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.a.b_2;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存和读取微博的授权（access token）
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
		// The expiry time is stored under the expires_in key, and readAccessToken hands it back
		// through setExpiresTime.
		editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
		// commit writes synchronously, so a read that follows in this process sees the new token.
		editor.commit();
	}

	/** 没有保存时返回一个无效的 token（不是 null） */
	public static b_2 readAccessToken(Context context) {
		b_2 token = new b_2();
		if (context == null) {
			return token;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Each absent string field falls back to an empty string, and the expiry falls back to 0.
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}

	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
