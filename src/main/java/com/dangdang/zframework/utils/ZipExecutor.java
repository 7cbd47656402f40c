/*
 * Wraps one zip-to-directory extraction, fixed at construction, and offers two ways to run it.
 * unZipNormal passes ZipUtil's IOException through unchanged. unZip rethrows it as UnZipException
 * with the zip path and the original cause.
 */
package com.dangdang.zframework.utils;

import com.dangdang.execption.UnZipException;

import java.io.IOException;

/**
 * 解压执行器
 */
public class ZipExecutor {

	/**
	 * 把一个 zip 文件解到指定目录
	 */
	public static class UnZipOperator {

		private final String mZipPath;
		private final String mToDir;

		public UnZipOperator(String zipPath, String toDir) {
			mZipPath = zipPath;
			mToDir = toDir;
		}

		/** 解压，出错时抛出 IOException */
		public void unZipNormal() throws IOException {
			ZipUtil.unZip(mZipPath, mToDir);
		}

		/** 解压，出错时抛出 UnZipException */
		public void unZip() throws UnZipException {
			try {
				unZipNormal();
			} catch (IOException e) {
				throw new UnZipException("unzip " + mZipPath + " failed", e);
			}
		}
	}
}
