/*
 * A parameter object handed to the download manager: the module is fixed at construction,
 * setParams fills in the rest, and the overridden getters return exactly what was set. setParams
 * must run before the task is passed on, because until then the getters return null and zero.
 */
package com.dangdang.reader.dread.font;

import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.IDownload;

import java.io.File;

/**
 * Download of a reader resource file (dictionary, speech data): where from, where to, and how
 * far an earlier download got.
 */
public class DictDownloadTask extends IDownload.GetDownload {

	private final DownloadManagerFactory.DownloadModule downloadModule;
	private String key;
	private long startPosition;
	private long totalSize;
	private String url;
	private File localFile;

	public DictDownloadTask(DownloadManagerFactory.DownloadModule downloadModule) {
		this.downloadModule = downloadModule;
	}

	/**
	 * key names the file among the module's downloads; a startPosition above zero resumes the
	 * partial file.
	 */
	public final void setParams(String key, long startPosition, long totalSize, String url, File localFile) {
		this.key = key;
		this.startPosition = startPosition;
		this.totalSize = totalSize;
		this.url = url;
		this.localFile = localFile;
	}

	@Override
	public final String getUrl() {
		return url;
	}

	@Override
	public final long getStartPosition() {
		return startPosition;
	}

	@Override
	public final long getTotalSize() {
		return totalSize;
	}

	@Override
	public final File getLoaclFile() {
		return localFile;
	}

	@Override
	public final DownloadManagerFactory.DownloadModule getDownloadModule() {
		return downloadModule;
	}

	/**
	 * The form used in logs: the key in brackets, then the url; for example, key k and url u give
	 * "[k] u".
	 */
	@Override
	public String toString() {
		return "[" + key + "] " + url;
	}
}
