/*
 * Holds the download status values shared across the download code.
 */
package com.dangdang.zframework.network.download;

/**
 * 下载相关的常量
 */
public class DownloadConstant {

	/** 下载状态 */
	public enum Status {
		UNSTART, WAIT, DOWNLOADING, PAUSE, FINISH, FAILED, RESUME, PENDING
	}
}
