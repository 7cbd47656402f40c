/*
 * Static helpers for book cover addresses, a stable per-install id kept in private preferences,
 * and the apk folder.
 */
package com.dangdang.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Cover addresses of books, the device's permanent id and the download folder of apks.
 */
public class CoverUrlUtil {

	/**
	 * The cover of a book at the given size; "" when the book has no cover address.
	 */
	public static String getPicUrl(String productId, String coverPic, String size) {
		// A null or empty cover address returns "" without asking ImageConfig.
		if (TextUtils.isEmpty(coverPic)) {
			return "";
		}
		return ImageConfig.getBookCoverBySize(coverPic, size);
	}

	/**
	 * An id of this install that stays the same across runs: the Android id when there is one,
	 * else a random id made once and kept.
	 */
	public static synchronized String getPermanentId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("permanent_id", Context.MODE_PRIVATE);
		String id = sp.getString("id", null);
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString();
			}
			// commit writes synchronously, so the id is on disk before the method returns, and
			// every later call reads the stored value.
			sp.edit().putString("id", id).commit();
		}
		return id;
	}

	public static String getApkDir() {
		// Delegates to DangdangFileManager, which also creates the folder.
		return DangdangFileManager.getApkDir();
	}
}
