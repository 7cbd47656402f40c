/*
 * Receives the Weibo SDK's login result and combines the profile JSON with the stored OAuth token
 * into a DangUserInfo with login type WB. When bIsMan is set, it sends a server login request, and
 * the reply reaches the owner's handler. Otherwise it hands the info straight to the login
 * listener. Cancel and error both report a failure and show a toast.
 */
package com.dangdang.login;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.ddsharesdk.sinaapi.AccessTokenKeeper;
import com.dangdang.login.request.LoginRequest2;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

final class WeiboLoginCallback implements ShareCallback{

	final WeiboLogin owner;
	final boolean bIsMan;
	
	WeiboLoginCallback(WeiboLogin owner,boolean bIsMan){
		this.owner = owner;
		this.bIsMan = bIsMan;
	}
	
	@Override
	public void onShareComplete(Object response,ShareData shareData) {
		try {
			JSONObject json = JSONObject.parseObject(response.toString());
			DangUserInfo info = new DangUserInfo();
			info.loginType = DangUserInfo.LoginType.WB;
			info.name = json.getString("screen_name");
			info.head = json.getString("avatar_large");
			// The token and uid come from the SDK's stored token, not from the JSON; without a
			// valid session, both are set to empty strings.
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(owner.activity
					.getApplicationContext());
			if (accessToken != null && accessToken.isSessionValid()) {
				info.token = accessToken.getToken();
				info.id = accessToken.getUid();
			} else {
				info.token = "";
				info.id = "";
			}
			String sex = json.getString("gender");
			// Gender "m" maps to 0, "f" maps to 1, and anything else maps to -1. If gender is
			// missing, sex is null and equals throws; the catch only logs it, and no listener is
			// called.
			if (sex.equals("m"))
				info.sex = 0;
			else if (sex.equals("f"))
				info.sex = 1;
			else
				info.sex = -1;
			if (bIsMan) {
				String sAppId = owner.configManager.getChannelId();
				LoginRequest2 loginRequest = new LoginRequest2(owner.handler,
						"5", sAppId, owner.extraInfo, info, owner.callbackUrl,
						false,owner.loginClient);
				loginRequest.setmIsUserInfoFromServer(owner.ismIsUserInfoFromServer());
				owner.activity.sendRequest(loginRequest);

			} else {
				if(owner.loginListener != null){
					owner.loginListener.onLoginSuccess(info);
				}
			}
		} catch (Exception e) {
			LogM.e(owner.className, e.toString());
		}
	}

	@Override
	public void onShareCancel() {
		if (owner.loginListener != null){
			owner.loginListener.onLoginFail("", "");
		}
		UiUtil.showToast(owner.activity.getApplicationContext(), R.string.wb_login_fail);
	}

	@Override
	public void onShareError(Exception e) {
		if(owner.loginListener != null){
			owner.loginListener.onLoginFail("", "");
		}
		UiUtil.showToast(owner.activity.getApplicationContext(), R.string.wb_login_fail);
	}

	@Override
	public void onShareStart() {
		
	}


}
