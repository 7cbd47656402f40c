/*
 * Runs Alipay login as a chain of steps driven by one Handler. Message 17 brings the auth info and
 * starts the blocking Alipay authorisation on a worker thread, which posts 19 with the auth_code
 * or 16. 19 starts the user request, 18 brings the Alipay user id and starts the login request,
 * and 11 or 10 ends it. Every step runs from handleMessage on the main thread, and the activity
 * finishes with RESULT_OK and the user, or with RESULT_CANCELED.
 */
package com.dangdang.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.dangdang.login.DangUserInfo;
import com.dangdang.login.LoginClient;
import com.dangdang.login.request.AlipayAuthInfoRequest;
import com.dangdang.login.request.AlipayUserRequest;
import com.dangdang.login.request.LoginRequest2;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.utils.ConfigManager;

import java.lang.ref.WeakReference;

/**
 * 支付宝登录：取授权信息，支付宝授权得到 auth_code，换取支付宝用户号后交给服务器登录，
 * 成功后把用户信息（"user"）作为结果返回
 */
public class AlipayLoginActivity extends BaseActivity {
	/** third_id of Alipay for the server's thridLoginV2 */
	private static final String ALIPAY_THIRD_ID = "3";
	private String serverUrl;
	private String key;
	private LoginClient loginClient;
	private Handler handler;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		Intent intent = getIntent();
		serverUrl = intent.getStringExtra("url");
		key = intent.getStringExtra("key");
		// The client arrives as an ordinal extra and defaults to DDREADER; an ordinal outside the
		// enum throws here.
		loginClient = LoginClient.values()[intent.getIntExtra("client", LoginClient.DDREADER.ordinal())];
		handler = new AlipayLoginHandler(this);
		sendRequest(new AlipayAuthInfoRequest(handler, serverUrl));
	}

	@Override
	protected void onDestroyImpl() {
		// Drops the messages already queued for this handler.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The Alipay authorisation blocks, so it runs off the main thread; its auth_code comes back
	 * as message 19, a failed or cancelled authorisation as 16.
	 */
	void authorize(final String authInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new AuthTask(AlipayLoginActivity.this).auth(authInfo, true);
				String authCode = getAuthCode(result);
				if (authCode == null) {
					handler.sendEmptyMessage(16);
				} else {
					handler.sendMessage(handler.obtainMessage(19, authCode));
				}
			}
		}).start();
	}

	/**
	 * Returns the auth_code of a result whose resultStatus is 9000, else null.
	 */
	static String getAuthCode(String result) {
		if (result == null || !result.contains("resultStatus={9000}")) {
			return null;
		}
		// Example: "resultStatus={9000};result={auth_code=abc&user_id=1}" splits on ; { } & into
		// items that include "auth_code=abc", giving "abc".
		for (String item : result.split("[;{}&]")) {
			if (item.startsWith("auth_code=")) {
				String code = item.substring("auth_code=".length());
				// An empty code counts as no code, so the caller reports failure.
				return TextUtils.isEmpty(code) ? null : code;
			}
		}
		return null;
	}

	void login(String alipayUserId) {
		DangUserInfo info = new DangUserInfo();
		// The login carries the Alipay user id as the user's id, with login type ZFB.
		info.loginType = DangUserInfo.LoginType.ZFB;
		info.id = alipayUserId;
		LoginRequest2 loginRequest = new LoginRequest2(handler, ALIPAY_THIRD_ID,
				new ConfigManager(this).getChannelId(), key, info, serverUrl, false, loginClient);
		sendRequest(loginRequest);
	}

	void onLoginSuccess(DangUserInfo userInfo) {
		Intent data = new Intent();
		data.putExtra("user", userInfo);
		setResult(RESULT_OK, data);
		finish();
	}

	void onLoginFail() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Static and holding the activity only weakly, so a pending message does not keep a finished
	 * activity in memory; messages for an activity that has been collected are ignored.
	 */
	private static final class AlipayLoginHandler extends Handler {
		private final WeakReference<AlipayLoginActivity> ownerRef;

		AlipayLoginHandler(AlipayLoginActivity owner) {
			ownerRef = new WeakReference<AlipayLoginActivity>(owner);
		}

		@Override
		public final void handleMessage(Message msg) {
			AlipayLoginActivity owner = ownerRef.get();
			if (owner == null) {
				return;
			}
			switch (msg.what) {
			case 17: // auth info received
				owner.authorize((String) msg.obj);
				break;
			case 19: // authorised: auth_code
				owner.sendRequest(new AlipayUserRequest(owner.handler, owner.serverUrl, (String) msg.obj));
				break;
			case 18: // Alipay user id received
				owner.login((String) msg.obj);
				break;
			case 11: // login succeeded
				owner.onLoginSuccess((DangUserInfo) msg.obj);
				break;
			// A failure in any step before login, and a failed login, both end with
			// RESULT_CANCELED.
			case 16: // auth info, authorisation or user id failed
			case 10: // login failed
				owner.onLoginFail();
				break;
			default:
				break;
			}
		}
	}
}
