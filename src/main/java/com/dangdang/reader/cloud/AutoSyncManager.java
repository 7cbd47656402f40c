/*
 * Stores the sync settings in a private SharedPreferences file called auto_sync. Each getter reads
 * straight from the file with its own default, and each setter writes synchronously, so the value
 * a setter stores is what the next read returns from any instance.
 */
package com.dangdang.reader.cloud;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 云同步设置：自动同步笔记/书签/进度、只在wifi下同步、小说预加载
 */
public class AutoSyncManager {
	private static final String PREF_NAME = "auto_sync";
	private static final String KEY_AUTO_SYNC = "auto_sync_switch";
	private static final String KEY_ONLY_WIFI = "auto_sync_only_wifi";
	private static final String KEY_NO_MOBILE_TIP = "no_mobile_dialog_tip";
	private static final String KEY_NOVEL_PRELOAD = "novel_preload";

	private final SharedPreferences preferences;

	public AutoSyncManager(Context context) {
		// The application context is kept, so holding a manager does not keep an Activity alive.
		this.preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean getAutoSyncSwitch() {
		// Auto sync is on until it has been saved as off.
		return preferences.getBoolean(KEY_AUTO_SYNC, true);
	}

	public void saveAutoSyncSwitch(boolean on) {
		// commit writes to disk before returning and blocks the calling thread until the write is
		// done.
		preferences.edit().putBoolean(KEY_AUTO_SYNC, on).commit();
	}

	public boolean getAutoSyncOnlyWifi() {
		// Syncing on any network is allowed until this has been saved as true.
		return preferences.getBoolean(KEY_ONLY_WIFI, false);
	}

	public void saveAutoSyncOnlyWifi(boolean onlyWifi) {
		preferences.edit().putBoolean(KEY_ONLY_WIFI, onlyWifi).commit();
	}

	/**
	 * 是否提示在移动网络下同步
	 */
	public void saveNoMobileDialogTip(boolean tip) {
		preferences.edit().putBoolean(KEY_NO_MOBILE_TIP, tip).commit();
	}

	public boolean getNovelPreload() {
		// Preloading is on until it has been saved as off.
		return preferences.getBoolean(KEY_NOVEL_PRELOAD, true);
	}

	public void setNovelPreload(boolean preload) {
		preferences.edit().putBoolean(KEY_NOVEL_PRELOAD, preload).commit();
	}
}
