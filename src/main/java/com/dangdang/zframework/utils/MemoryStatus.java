/*
 * Answers questions about space on external storage, which counts as 0 bytes when it is not
 * mounted or StatFs fails. hasMemAvailable answers the same kind of question for the VM heap.
 */
package com.dangdang.zframework.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储空间和内存状态
 */
public class MemoryStatus {

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return 外部存储可用空间不少于 size + reserve 字节时返回 true
	 */
	public static boolean hasAvailable(int size, int reserve) {
		// Widening to long before the addition stops large int sizes from overflowing, for example
		// 2,000,000,000 plus 500,000,000.
		return getAvailableExternalMemorySize() >= (long) size + reserve;
	}

	public static boolean hasAvailable(long size, long reserve) {
		return getAvailableExternalMemorySize() >= size + reserve;
	}

	/**
	 * @return 虚拟机还能分配的内存多于总上限的 1/8 时返回 true
	 */
	public static boolean hasMemAvailable() {
		Runtime runtime = Runtime.getRuntime();
		// The heap in use is total minus free, and what can still be allocated is max minus that;
		// with max 256 MB and 40 MB in use, 216 MB is above the 32 MB threshold.
		long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
		return free > runtime.maxMemory() / 8;
	}

	public static long getAvailableExternalMemorySize() {
		if (!externalMemoryAvailable()) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}
}
