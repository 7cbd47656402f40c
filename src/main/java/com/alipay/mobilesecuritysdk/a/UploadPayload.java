/*
 * Groups the data for one upload: a tid list, location samples and application records.
 */
package com.alipay.mobilesecuritysdk.a;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报数据结构
 * 
 */
public final class UploadPayload {

	/**
	 * 唯一标识数组
	 */
	private List<String> tid;

	/**
	 * 定位地址数组，详见LocateInfo
	 */
	private List<LocateInfo> locates;

	/**
	 * 应用信息数组，详见AppInfo
	 */
	private List<AppInfo> appinfos;

	/**
	 * Starts locates and appinfos as empty lists so callers can add to the getter's result at
	 * once; tid stays null until setTid is called.
	 */
	public UploadPayload() {
		this.locates = new ArrayList<LocateInfo>();
		this.appinfos = new ArrayList<AppInfo>();
	}

	public final List<String> getTid() {
		return tid;
	}

	public final void setTid(List<String> tid) {
		this.tid = tid;
	}

	public final List<LocateInfo> getLocates() {
		return locates;
	}

	public final void setLocates(List<LocateInfo> locates) {
		this.locates = locates;
	}

	public final List<AppInfo> getAppinfos() {
		return appinfos;
	}

	public final void setAppinfos(List<AppInfo> appinfos) {
		this.appinfos = appinfos;
	}

}
