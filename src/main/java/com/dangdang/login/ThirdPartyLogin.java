package com.dangdang.login;

/**
 * 第三方（微博、微信、QQ 等）登录
 */
public final class ThirdPartyLogin {

	private ThirdPartyLogin() {
	}

	/** 第三方登录的结果，与 LoginManager 的登录结果相同 */
	public interface LoginListener extends LoginManager.LoginListener {
	}
}
