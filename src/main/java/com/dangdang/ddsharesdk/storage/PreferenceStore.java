/*
 * Singleton wrapper over one private SharedPreferences file for the share module, built on the
 * application context; every save commits synchronously.
 */
package com.dangdang.ddsharesdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 分享模块保存的数据（微博昵称、授权信息等）
 */
public class PreferenceStore {

	private static final String PREF_NAME = "dd_share_sdk";

	private static PreferenceStore sInstance;

	private final SharedPreferences mPreferences;

	private PreferenceStore(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceStore getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PreferenceStore(context);
		}
		return sInstance;
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		// Each call opens a new editor, so saving several keys costs a separate commit per key.
		mPreferences.edit().putString(key, value).commit();
	}

	public void saveLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}
}
