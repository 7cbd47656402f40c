/*
 * Serializable download entity whose getters all return empty values: null for the URL, local file
 * and module, and zero for start position and total size.
 */
package com.dangdang.zframework.network.download;

import java.io.File;
import java.io.Serializable;

/**
 * 下载实体类
 *
 */
public class Download extends IDownload.GetDownload implements Serializable{
	/**如不实现，会出现警告*/
	private static final long serialVersionUID = 1L;

	@Override
	public String getUrl() {
		return null;
	}
	@Override
	public long getStartPosition() {
		return 0;
	}
	@Override
	public long getTotalSize() {
		return 0;
	}
	@Override
	public File getLoaclFile() {
		return null;
	}
	@Override
	public DownloadManagerFactory.DownloadModule getDownloadModule() {//用到时候，需要换成实际开发中的模块
		return null;
	}
	
}
