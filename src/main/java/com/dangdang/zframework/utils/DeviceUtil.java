/*
 * Holds the application context in one process-wide instance and answers display size, status bar
 * height and device id from it; the first getInstance call fixes that context. Width and height
 * follow the current orientation, unlike DRUiUtility's sorted values. The static methods need no
 * instance.
 */
package com.dangdang.zframework.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceUtil {

	private static DeviceUtil sInstance;

	private final Context mContext;

	private DeviceUtil(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized DeviceUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DeviceUtil(context);
		}
		return sInstance;
	}

	public int getDisplayWidth() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// In landscape this is the longer side, for example 1920 on a 1080x1920 phone.
		return dm.widthPixels;
	}

	public int getDisplayHeight() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** 状态栏高度（像素） */
	public int getStatusHeight() {
		return DRUiUtility.getStatusHeight(mContext);
	}

	/** 设备号（ANDROID_ID，与请求公共参数中的 deviceSerialNo 相同），取不到时为 "" */
	public String getDeviceId() {
		String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static int getCPUCoreCounts() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** SD 卡可用空间（字节），没有 SD 卡时为 0 */
	public static long getAvailaSizeAtSdCard() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Counts only the free blocks that apps may use, not the ones the file system reserves.
		return stat.getAvailableBytes();
	}
}
