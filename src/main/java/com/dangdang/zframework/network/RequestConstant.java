package com.dangdang.zframework.network;

/**
 * 
 * http 请求中相关的常量
 */
public class RequestConstant {
	/** 请求的优先级 */
	public enum Priority { 
		/**
		 * Declared lowest to highest, so ordinal order matches priority order.
		 */
		LOW, 
		NORMAL, 
		HIGH
	};

	/** 网络请求的方式 */
	public enum HttpMode {
		GET, 
		POST
	};

	/** http请求中的 http 类型 */
	public enum HttpType {
		HTTP, 
		HTTPS
	}

	/** 请求中对应的数据类型 */
	public enum DataType {
		TEXT, 
		BYTE, 
		JSON, 
		XML
	};

	/** 请求中是否进行缓存 */
	public enum CacheStatus {
		YES, 
		NO
	};
}
