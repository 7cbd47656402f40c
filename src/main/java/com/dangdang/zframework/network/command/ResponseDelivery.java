package com.dangdang.zframework.network.command;

/** 将请求结果分发给监听者 */
public interface ResponseDelivery {

	<T> void postResponse(Request<T> request, Response<T> response);

	<T> void postError(Request<T> request, Response<T> error);
}
