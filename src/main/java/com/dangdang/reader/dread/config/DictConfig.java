/*
 * Keeps the dictionary's on/off status and the sizes of downloaded files in the SharedPreferences
 * file named after the app package, and cancels the dictionary download notification.
 * checkDictFile sets the status to enabled only when no status is saved yet and DictManager
 * reports dictionary files present. getDictStatus then reports disabled whenever the dictionary
 * directory is empty or the files are missing, so isOpenDictStatus depends on both the saved
 * choice and the files.
 */
package com.dangdang.reader.dread.config;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.util.DictManager;
import com.dangdang.zframework.log.LogM;

public final class DictConfig {

	private Context context;

	public DictConfig(Context context) {
		this.context = context;
	}

	public final String getDictPath() {
		return DictManager.getDictDir();
	}

	/**
	 * 检测字典文件是否添加，如果尚无状态且已添加，将字典设置成可用
	 */
	public final void checkDictFile() {
		if (!hasDictStatus()) {
			if (DictManager.hasDictFiles()) {
				saveDictStatus(DictStatus.DICT_STATUS_ENABLE);
			}
		}
	}

	public final boolean hasDictStatus() {
		return getPrefs().contains("dictstatus");
	}

	public final int getDictStatus() {
		int dictStatus = getPrefs().getInt("dictstatus", DictStatus.DICT_STATUS_UNABLE);
		// A saved status counts only while the directory path is non-empty and the files exist;
		// otherwise the result is -1.
		if (TextUtils.isEmpty(getDictPath())) {
			dictStatus = DictStatus.DICT_STATUS_UNABLE;
		} else {
			if(!DictManager.hasDictFiles()){
				dictStatus = DictStatus.DICT_STATUS_UNABLE;
			}
		}
		return dictStatus;
	}

	public final void saveDictStatus(int status) {
		SharedPreferences.Editor e = getPrefs().edit();
		e.putInt("dictstatus", status);
		e.commit();
	}
	
	public final boolean isOpenDictStatus() {
		return DictStatus.isOpen(getDictStatus());
	}

	/**
	 * 保存文件的总大小
	 * @param path
	 * @param fileSize
	 */
	public final void saveFileSize(String path, long fileSize) {
		if(TextUtils.isEmpty(path)) {
			LogM.e(getClass().getSimpleName(), " url is empty ");
			return;
		}
		SharedPreferences.Editor editor = getPrefs().edit();
		// The key is the decimal string of path.hashCode(), so getFileTotalSize must be given the
		// same path string to find the size.
		editor.putLong(String.valueOf(path.hashCode()), fileSize);
		editor.commit();
	}
	
	/**
	 * 获取总大小
	 * return, 如果返回-1表示没有获取成功
	 */
	public final long getFileTotalSize(String path) {
		return getPrefs().getLong(String.valueOf(path.hashCode()), -1L);
	}
	
	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * 取消下载通知栏
	 */
	public final void cancelNofition() {
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
		mNotificationManager.cancel(R.drawable.dict_note);
	}

	/**
	 * Any stored value other than 1 or -1 makes both isOpen and isClose return false.
	 */
	public final static class DictStatus {
		public final static int DICT_STATUS_ENABLE = 1;
		public final static int DICT_STATUS_UNABLE = -1;

		public static boolean isOpen(int dictStatus) {
			return DICT_STATUS_ENABLE == dictStatus;
		}

		public static boolean isClose(int dictStatus) {
			return DICT_STATUS_UNABLE == dictStatus;
		}
	}
}
