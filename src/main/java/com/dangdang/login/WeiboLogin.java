/*
 * Wraps Weibo login and logout through the share SDK for one activity. wbLogin gives the SDK a
 * WeiboLoginCallback, which builds the user info and then either notifies the login listener
 * directly or sends a server login request. wbLogout gives the SDK a WeiboLogoutCallback, which
 * sends a logout request to the server. Server replies arrive on the handler, which routes codes
 * 10 and 11 to the login listener and codes 8 and 9 to the logout listener. The callbacks read
 * this object's package-level fields, so those fields must be set before a login or logout starts.
 */
package com.dangdang.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dangdang.ddsharesdk.DDShareSdk;
import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.ddsharesdk.sinaapi.ShareHelper;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.ConfigManager;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;

/**
 * 新浪用户登录
 */
public final class WeiboLogin {

	private final String platformCode = "5";
	BaseActivity activity;
	ConfigManager configManager;
	String callbackUrl;
	private boolean userInfoFromServer = false;
	private WeiboLogoutListener logoutListener;
	String extraInfo;
	LoginClient loginClient;
	LoginManager.LoginListener loginListener;
	String className;

	Handler handler;

	public WeiboLogin(BaseActivity activity, String extraInfo, String url, LoginClient client) {
		this.activity = activity;
		this.configManager = new ConfigManager(activity);
		className = getClass().getName();
		handler = new WeiboHandler(this);
		this.callbackUrl = url;
		this.extraInfo = extraInfo;
		this.loginClient = client;
	}

	public void setLoginListener(LoginManager.LoginListener listener) {
		this.loginListener = listener;
	}

	public void setLogoutListener(WeiboLogoutListener listener) {
		this.logoutListener = listener;
	}

	/**
	 * Returns a ShareHelper of the type that wbLogin takes as its second argument.
	 */
	public ShareHelper getSinaShareHandle(Activity activity) {
		return DDShareSdk.getSinaShareHandle(activity);
	}

	/**
	 * The callback captures bIsMan, which decides whether the Weibo profile is sent to the server
	 * for login.
	 */
	public void wbLogin(final boolean bIsMan, ShareHelper shareHelper) {
		ShareData shareData = new ShareData();
		ShareCallback sinaLoginListener = new WeiboLoginCallback(this,bIsMan);
		DDShareSdk.loginWB(activity, shareData, sinaLoginListener,shareHelper);
	}

	/**
	 * ddid is passed on to the logout request, which is sent after the SDK finishes whether the
	 * SDK logout succeeded or failed.
	 */
	public void wbLogout(String ddid) {
		ShareData shareData = new ShareData();
		ShareCallback sinaLoginListener = new WeiboLogoutCallback(this,ddid);
		DDShareSdk.logoutWB(activity,shareData,sinaLoginListener);
	}

	public void resetWB() {
		DDShareSdk.resetWB(activity);
	}

	public interface WeiboLogoutListener {
		void onWBLogoutSuccess();

		void onWBLogoutFail();
	}

	/**
	 * Like the WeChat handler, it holds the owner weakly and drops messages once the owner is
	 * gone; exceptions thrown by listeners are only logged.
	 */
	private static final class WeiboHandler extends Handler {
		private final WeakReference<WeiboLogin> ownerRef;

		WeiboHandler(WeiboLogin owner) {
			ownerRef = new WeakReference<WeiboLogin>(owner);
		}
		@Override
		public final void handleMessage(Message msg) {
			WeiboLogin owner = ownerRef.get();
			if (owner == null) {
				return;
			}
			super.handleMessage(msg);
			try {

				switch (msg.what) {
				case 9: // logout succeeded
					if (owner.logoutListener != null){
						owner.logoutListener.onWBLogoutSuccess();
					}

					break;
				case 8: // logout failed
					if (owner.logoutListener != null){
						owner.logoutListener.onWBLogoutFail();
					}
					break;
				case 11: // login succeeded
					if (owner.loginListener != null)
						owner.loginListener.onLoginSuccess((DangUserInfo) msg.obj);
					break;
				case 10: // login failed
					if (owner.loginListener != null)
						owner.loginListener.onLoginFail("", "");
					// A failed server login shows the same toast as a cancelled or failed SDK
					// login.
					UiUtil.showToast(owner.activity.getApplicationContext(), R.string.wb_login_fail);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogM.e(owner.className, e.toString());
			}
		}
	}
	
	public boolean ismIsUserInfoFromServer() {
		return userInfoFromServer;
	}

	public void setmIsUserInfoFromServer(boolean mIsUserInfoFromServer) {
		this.userInfoFromServer = mIsUserInfoFromServer;
	}
}
