/*
 * Describes one HTTP request to the network layer: URL, post body, mode, type and certificate
 * handling.
 */
package com.dangdang.zframework.network;

/**
 * 发送一个 http 请求需要的信息
 */
public interface IRequest {

	String getUrl();

	String getPost();

	RequestConstant.HttpMode getHttpMode();

	RequestConstant.HttpType getHttpType();

	/** https 请求时是否信任所有证书 */
	boolean isTrustAllHost();
}
