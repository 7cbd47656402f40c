/*
 * Locates, unpacks and inspects the local dictionary store. Every path goes through getDictDir,
 * which creates the folder when it is missing. Download state is judged by how many ifo or ddc
 * files DictFileFilter finds there. The local dictionary flag in DictConfig then splits the
 * unfinished case into auto download or needing download.
 */
package com.dangdang.reader.dread.util;

import android.content.Context;

import com.dangdang.execption.UnZipException;
import com.dangdang.reader.dread.config.DictConfig;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.utils.ZipExecutor;

import java.io.File;

public final class DictManager {

	/** 解压词典 */
	public static void unDictZip(String rootDir, File zipFile) throws UnZipException {
		String toDic = getDictDir();
		new ZipExecutor.UnZipOperator(zipFile.getAbsolutePath(), toDic).unZip();
	}

	/** 字典没下载完成 && 开启本地字典 */
	public static boolean isAutoDownload(Context context) {
		return new DictConfig(context).isOpenDictStatus() && !isDownloadFinish();
	}

	/** 字典下载完成 */
	public static boolean isDownloadFinish() {
		// Four or more matching files count as finished, while hasDictFiles needs only one.
		return hasEnoughDictFiles(4);
	}

	/** 需要下载 ：是否没有自动打开词典，同时没有下载完成 */
	public static boolean isNeedDownload(Context context) {
		return !new DictConfig(context).isOpenDictStatus() && !isDownloadFinish();
	}

	public static File getDictFile(String url) {
		return new File(getDictDir(), getIndentid(url));
	}

	public static long getFileSize(String url) {
		return getDictFile(url).length();
	}

	public static boolean hasDictFiles() {
		return hasEnoughDictFiles(1);
	}

	private static boolean hasEnoughDictFiles(int nums) {
		File[] files = new File(getDictDir()).listFiles(new DictFileFilter());
		return files != null && files.length >= nums;
	}
	
	public static String getIndentid(String url) {
		// The name is fixed per URL: for example, a hash of -42 gives zd-42. Different URLs with
		// equal hashes map to the same file.
		return "zd" + String.valueOf(url.hashCode());
	}

	public static String getDictDir() {
		String dir = DangdangFileManager.getReadDictDir();
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}
}
