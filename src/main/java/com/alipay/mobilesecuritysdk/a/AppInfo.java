/*
 * Holds one application's package name and key hash as plain strings; validate reports whether
 * both are filled, so a record missing either one can be told apart before it is used.
 */
package com.alipay.mobilesecuritysdk.a;

import com.alipay.mobilesecuritysdk.e.StringUtils;

/**
 * @AppInfo:应用数据
 */
public final class AppInfo {

	/**
	 * 应用程序包名
	 */
	private String pkgName;

	/**
	 * 应用程序签名
	 */
	private String pkeyhash;

	/**
	 * 验证数据合法性
	 * 
	 * @return 是否合法
	 */
	public final boolean validate() {
		return !StringUtils.isBlank(pkgName) && !StringUtils.isBlank(pkeyhash);
	}

	public final String getPkgName() {
		return pkgName;
	}

	public final void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public final String getPkeyhash() {
		return pkeyhash;
	}

	public final void setPkeyhash(String pkeyhash) {
		this.pkeyhash = pkeyhash;
	}

}
