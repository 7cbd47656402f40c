/*
 * Starts a Weibo login through WeiboLogin, always as the DDREADER client and with the "key" and
 * "url" extras. It turns the listener callbacks into the activity result: RESULT_OK with "user" on
 * success, otherwise RESULT_CANCELED.
 */
package com.dangdang.login.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dangdang.login.DangUserInfo;
import com.dangdang.login.LoginClient;
import com.dangdang.login.LoginManager;
import com.dangdang.login.WeiboLogin;
import com.dangdang.zframework.BaseActivity;

/**
 * 新浪微博登录：登录成功后把用户信息（"user"）作为结果返回
 */
public class SinaLoginActivity extends BaseActivity implements LoginManager.LoginListener {
	private WeiboLogin weiboLogin;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		Intent intent = getIntent();
		weiboLogin = new WeiboLogin(this, intent.getStringExtra("key"), intent.getStringExtra("url"), LoginClient.DDREADER);
		weiboLogin.setLoginListener(this);
		weiboLogin.wbLogin(true, weiboLogin.getSinaShareHandle(this));
	}

	@Override
	protected void onDestroyImpl() {
	}

	@Override
	public void onLoginSuccess(DangUserInfo userInfo) {
		Intent data = new Intent();
		data.putExtra("user", userInfo);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onLoginFail(String content, String code) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
