/*
 * Describes one download: the URL used as its key for de-duplication, the URL actually fetched,
 * the resume offset, the expected size, the local file and the owning module.
 */
package com.dangdang.zframework.network.download;

import java.io.File;

/**
 * 一个下载：地址、本地文件、断点位置和所属模块
 */
public interface IDownload {

	String getUrl();

	/** 真正去下载的地址 */
	String getDownloadUrl();

	long getStartPosition();

	long getTotalSize();

	File getLoaclFile();

	DownloadManagerFactory.DownloadModule getDownloadModule();

	/** 下载地址是否加上请求的公共参数 */
	boolean addPublicParams();

	/** 以 GET 方式下载 */
	public abstract static class GetDownload implements IDownload {

		/**
		 * GetDownload fetches the key URL itself and adds no public parameters.
		 */
		@Override
		public String getDownloadUrl() {
			return getUrl();
		}

		@Override
		public boolean addPublicParams() {
			return false;
		}
	}
}
