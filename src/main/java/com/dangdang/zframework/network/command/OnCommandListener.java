/*
 * A callback pair for a typed request result; both methods receive a NetResult with the URL,
 * response code and header map.
 */
package com.dangdang.zframework.network.command;

import java.util.Map;

/**
 * 请求结果的回调
 */
public interface OnCommandListener<T> {

	void onSuccess(T t, NetResult result);

	void onFailed(NetResult result);

	/** 请求的 http 结果：地址、返回码、返回头 */
	public static class NetResult {
		public String mUrl;
		public int mResponseCode;
		public Map<String, String> mHeader;
	}
}
