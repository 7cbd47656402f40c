/*
 * Runs the QQ login with this activity passed as the callback. A successful QQ response is turned
 * into a DangUserInfo holding openid and access_token, and a LoginRequest2 is sent with the
 * handler. The handler's reply messages end in onLoginSuccess or onLoginFail, and both set the
 * activity result and finish. Every failure path, including cancel and errors, ends in
 * RESULT_CANCELED.
 */
package com.dangdang.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dangdang.ddsharesdk.ShareConfig;
import com.dangdang.login.DangUserInfo;
import com.dangdang.login.LoginClient;
import com.dangdang.login.request.LoginRequest2;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.ConfigManager;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.b_2;
import com.tencent.tauth.d;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * QQ登录：QQ授权后把 openid 交给服务器登录，成功后把用户信息（"user"）作为结果返回
 */
public class QQLoginActivity extends BaseActivity implements b_2 {
	/** third_id of QQ for the server's thridLoginV2 */
	private static final String QQ_THIRD_ID = "2";
	/**
	 * Server URL and key come from the "url" and "key" extras and are passed unchanged into the
	 * login request.
	 */
	private String serverUrl;
	private String key;
	private LoginClient loginClient;
	private Handler handler;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		Intent intent = getIntent();
		serverUrl = intent.getStringExtra("url");
		key = intent.getStringExtra("key");
		// The "client" extra holds a LoginClient ordinal, and DDREADER is used when the extra is
		// absent.
		loginClient = LoginClient.values()[intent.getIntExtra("client", LoginClient.DDREADER.ordinal())];
		// Created before login starts, because the request built in onComplete needs it to post
		// its reply.
		handler = new QQLoginHandler(this);
		Tencent.createInstance(ShareConfig.getQqAppId(), getApplicationContext()).login(this, "all", this);
	}

	@Override
	protected void onDestroyImpl() {
		// Drops queued replies so a late server answer cannot reach setResult or finish after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onComplete(Object response) {
		try {
			JSONObject json = (JSONObject) response;
			// A missing "ret" reads as -1 and counts as failure; only exactly 0 continues.
			if (json.optInt("ret", -1) != 0) {
				onLoginFail();
				return;
			}
			DangUserInfo info = new DangUserInfo();
			info.loginType = DangUserInfo.LoginType.QQ;
			info.id = json.getString("openid");
			info.token = json.getString("access_token");
			LoginRequest2 loginRequest = new LoginRequest2(handler, QQ_THIRD_ID,
					new ConfigManager(this).getChannelId(), key, info, serverUrl, false, loginClient);
			sendRequest(loginRequest);
		} catch (Exception e) {
			LogM.e(getClass().getName(), e.toString());
			onLoginFail();
		}
	}

	@Override
	public void onError(d error) {
		onLoginFail();
	}

	@Override
	public void onCancel() {
		onLoginFail();
	}

	/**
	 * Puts the user info under the "user" extra with RESULT_OK, so the caller reads it from the
	 * result intent.
	 */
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

	private static final class QQLoginHandler extends Handler {
		/**
		 * A weak reference, so a pending message does not keep a finished activity alive; messages
		 * for a collected activity are ignored.
		 */
		private final WeakReference<QQLoginActivity> ownerRef;

		QQLoginHandler(QQLoginActivity owner) {
			ownerRef = new WeakReference<QQLoginActivity>(owner);
		}

		@Override
		public final void handleMessage(Message msg) {
			QQLoginActivity owner = ownerRef.get();
			if (owner == null) {
				return;
			}
			switch (msg.what) {
			case 11: // login succeeded
				owner.onLoginSuccess((DangUserInfo) msg.obj);
				break;
			case 10: // login failed
				owner.onLoginFail();
				break;
			default:
				break;
			}
		}
	}
}
