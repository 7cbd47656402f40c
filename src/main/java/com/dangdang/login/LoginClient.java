/*
 * Names the login client; AlipayLoginActivity reads its ordinal from the Intent and passes it to
 * the login request.
 */
package com.dangdang.login;

/**
 * 登录的客户端，以 ordinal 作为 loginClient 参数发给服务器
 */
public enum LoginClient {
	DDREADER
}
