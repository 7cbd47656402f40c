/*
 * Stores cached request results under string keys. Each Entry holds the body, etag, server date,
 * header map and status code. Its two times are compared against the current clock to tell an
 * expired entry from one that only needs refreshing.
 */
package com.dangdang.zframework.network.command;

import java.util.Collections;
import java.util.Map;

/**
 * 请求结果的缓存，以请求的 cache key 为键
 */
public interface Cache {

	Entry get(String key);

	void put(String key, Entry entry);

	/** 在缓存线程中调用，做耗时的初始化 */
	void initialize();

	/** 一条缓存数据 */
	public static class Entry {
		public byte[] data;
		public String etag;
		public long serverDate;
		/** 硬过期时间 */
		public long ttl;
		/** 软过期时间，过了需要刷新 */
		public long softTtl;
		public Map<String, String> responseHeaders = Collections.emptyMap();
		public int code;

		/**
		 * ttl and softTtl are absolute epoch milliseconds, not durations: an entry with ttl 1000
		 * counts as expired once the clock passes 1000.
		 */
		public boolean isExpired() {
			return this.ttl < System.currentTimeMillis();
		}

		public boolean refreshNeeded() {
			return this.softTtl < System.currentTimeMillis();
		}
	}
}
