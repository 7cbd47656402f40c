package com.dangdang.zframework.network.command;

import com.dangdang.zframework.network.RequestConstant;

/** 请求的基类 */
public abstract class BaseRequestCommand implements IRequestCommand {

	/**
	 * 表示请求中的方法类型
	 * 
	 * @return 方法类型，默认POST
	 */
	@Override
	public RequestConstant.HttpMode getHttpMode() {
		// Subclasses that fetch with GET must override this; the default is POST.
		return RequestConstant.HttpMode.POST;
	}

	/**
	 * 返回请求的优选级
	 * 
	 * @return 优先级，默认是 normal
	 */
	@Override
	public RequestConstant.Priority getPriority() {
		return RequestConstant.Priority.NORMAL;
	}

	/**
	 * 返回请求的http 类型
	 * 
	 * @return http 类型 默认为http
	 */
	@Override
	public RequestConstant.HttpType getHttpType() {
		return RequestConstant.HttpType.HTTP;
	}

	/**
	 * 表示是否对请求进行缓存
	 * 
	 * @return 返回是否进行缓存，当期默认为不进行缓存
	 */
	@Override
	public RequestConstant.CacheStatus getCacheStatus() {
		// Caching is off unless a subclass returns YES here.
		return RequestConstant.CacheStatus.NO;
	}

}
