/*
 * Deletes a directory tree depth first, emptying each directory before removing it, and reports
 * whether the top directory itself went.
 */
package com.dangdang.zframework.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * 删除目录及其下所有文件
	 */
	public static boolean deleteDirectory(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file);
				} else {
					file.delete();
				}
			}
		}
		// A child that could not be deleted leaves this directory non-empty, so the result is then
		// false.
		return dir.delete();
	}
}
