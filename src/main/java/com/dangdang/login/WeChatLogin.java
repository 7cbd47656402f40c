/*
 * Drives WeChat login for one activity. dealWeiXinLogin launches WeChat authorization, and
 * getAccessToken starts a request chain with the returned code. The token and user-info listeners
 * then report back through a handler that calls the login listener. The listeners read this
 * object's package-level fields, so those fields must be set before the chain runs.
 * dealWeiXinLogin must run first, because it sets sendToServer, which decides whether the user
 * info goes to the server.
 */
package com.dangdang.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dangdang.ddsharesdk.ShareConfig;
import com.dangdang.login.request.WeChatTokenRequest;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.ConfigManager;
import com.dangdang.zframework.utils.UiUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * WeChat login
 */

public final class WeChatLogin {

	private final String wxWebUrl = "http://weixin.qq.com/";
	private final String platformCode = "200";
	private IWXAPI wxApi;
	private LoginManager.LoginListener loginListener;
	BaseActivity activity;
	String extraInfo;
	String callbackUrl;
	private String className;
	boolean sendToServer;
	ConfigManager configManager;
	private boolean userInfoFromServer = false;
	LoginClient loginClient;


	/**
	 * Runs on the looper of the thread that built this object and handles messages 10 to 13.
	 */
	Handler handler;

	public WeChatLogin(BaseActivity activity, String info, String callbackUrl,LoginClient client) {
		this.activity = activity;
		className = getClass().getName();
		handler = new WeChatHandler(this);
		this.configManager = new ConfigManager(activity);
		this.extraInfo = info;
		this.callbackUrl = callbackUrl;
		this.loginClient = client;
	}

	public void setWXLoginListener(LoginManager.LoginListener listener) {
		this.loginListener = listener;
	}


	/**
	 * Returns true when WeChat is installed and the auth request was sent. Otherwise it shows a
	 * toast, tries to open the WeChat web page, and returns false. bIsMan is stored as
	 * sendToServer only on the installed path.
	 */
	public boolean dealWeiXinLogin(boolean bIsMan) {
		boolean needProcessPer = true;
		// The API object is created once and reused on later calls.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(activity,
					ShareConfig.getWxAppId(), true);
		}
		wxApi.registerApp(ShareConfig.getWxAppId());
		boolean isInstalled = wxApi.isWXAppInstalled();
		if (isInstalled) {
			sendToServer = bIsMan;
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = activity.getPackageName();
			wxApi.sendReq(req);
		} else {
			needProcessPer = false;
			UiUtil.showToast(activity.getApplicationContext(), R.string.no_wx);
			try {
				Intent weixinWebLaunchIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(wxWebUrl));
				activity.startActivity(weixinWebLaunchIntent);

			} catch (Exception encodeException) {
				UiUtil.showToast(activity.getApplicationContext(),
						R.string.no_browser);
			}
		}
		return needProcessPer;
	}
	
	public void getAccessToken(String code) {
		WeChatTokenRequest weChatTokenRequest = new WeChatTokenRequest(
				new AccessTokenListener(this), code);
		activity.sendRequest(weChatTokenRequest);
	}
	
	public void setmIsUserInfoFromServer(boolean mIsUserInfoFromServer) {
		this.userInfoFromServer = mIsUserInfoFromServer;
	}

	public boolean ismIsUserInfoFromServer() {
		return userInfoFromServer;
	}
	
	/**
	 * Holds the owner weakly so pending messages do not keep it alive; once the owner is
	 * collected, messages are dropped.
	 */
	private static final class WeChatHandler extends Handler {
		private final WeakReference<WeChatLogin> ownerRef;
		WeChatHandler(WeChatLogin owner) {
			ownerRef = new WeakReference<WeChatLogin>(owner);
		}

		@Override
		public final void handleMessage(Message msg) {
			WeChatLogin owner = ownerRef.get();
			if (owner == null) {
				return;
			}
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				// server login failed
				case 10:
				// token or user info request failed
				case 12:
					if (owner.loginListener != null){
						owner.loginListener.onLoginFail("", "");
					}

					break;
				// server login succeeded
				case 11:
				// user info received without server login
				case 13:
					// If obj is not a DangUserInfo, this cast throws; the catch below only logs
					// it, and the listener is not called.
					DangUserInfo info = (DangUserInfo) msg.obj;
					info.loginType = DangUserInfo.LoginType.WX;
					if (owner.loginListener != null){
						owner.loginListener.onLoginSuccess(info);
					}
					
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogM.e(owner.className, e.toString());
			}
		}
	}
}
