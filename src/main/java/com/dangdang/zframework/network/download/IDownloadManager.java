/*
 * Defines the download manager contract and the value types passed to listeners. Progress is
 * counted in bytes, DownloadInfo describes one download, and DownloadExp carries a status code,
 * the HTTP code and a message. DownloadTask reuses and changes one DownloadInfo, so a listener
 * that keeps it sees later updates.
 */
package com.dangdang.zframework.network.download;

import java.io.File;
import java.io.Serializable;

/**
 * 下载管理：开始、暂停下载，向注册的监听者报告进度和结果
 */
public interface IDownloadManager {

	void startDownload(IDownload download);

	void pauseDownload(IDownload download);

	/** 以 key 注册监听者，同一 key 后注册的替换先注册的 */
	void registerDownloadListener(Class<?> key, IDownloadListener listener);

	/** 下载进度（字节） */
	public static class Progress implements Serializable {
		private static final long serialVersionUID = 1L;
		public long progress;
		public long total;

		@Override
		public String toString() {
			// Formats as progress/total, for example 2048/8192.
			return progress + "/" + total;
		}
	}

	/** 一个下载的当前信息 */
	public static class DownloadInfo {
		public String url;
		public File file;
		public Progress progress = new Progress();
		public IDownload download;

		@Override
		public String toString() {
			return "DownloadInfo[url=" + url + ", file=" + file + ", progress=" + progress + "]";
		}
	}

	/** 下载失败的原因 */
	public static class DownloadExp {
		/** 连不上网络 */
		public static final int CODE_NET_UNCONNECT = 11;
		/** 网络超时 */
		public static final int CODE_NET_TIMEOUT = 12;
		/** 读写文件出错 */
		public static final int CODE_IO = 13;
		/** http 返回码不对 */
		public static final int CODE_RESPONSE = 14;

		/**
		 * One of the CODE_ constants above. When built by DownloadTask, responseCode holds the
		 * HTTP status only for CODE_RESPONSE and is 0 otherwise.
		 */
		public int statusCode;
		public int responseCode;
		public String errMsg;

		@Override
		public String toString() {
			return "DownloadExp[statusCode=" + statusCode + ", responseCode=" + responseCode + ", errMsg=" + errMsg + "]";
		}
	}

	/**
	 * Implemented by callers; DownloadManager calls these methods on the download thread.
	 */
	public interface IDownloadListener {

		void onDownloading(DownloadInfo downloadInfo);

		void onPauseDownload(DownloadInfo downloadInfo);

		void onDownloadFinish(DownloadInfo downloadInfo);

		void onFileTotalSize(DownloadInfo downloadInfo);

		void onDownloadFailed(DownloadInfo downloadInfo, DownloadExp downloadExp);
	}
}
