/*
 * Turns the WeChat user-info reply into a DangUserInfo and finishes the login. It either sends a
 * server login request built from the owner's fields, or posts the info to the owner's handler as
 * message 13. A failure posts message 12, as the token step does.
 */
package com.dangdang.login;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.login.request.LoginRequest2;
import com.dangdang.zframework.network.command.OnCommandListener;

/***
 * WeChat get user info callback objects 
 */
final class UserInfoListener implements OnCommandListener<String> {
	
	final WeChatLogin owner;
	final String accessToken;
	final String openId;
	
	UserInfoListener(WeChatLogin owner,String openId,String accessToken){
		this.owner = owner;
		this.openId = openId;
		this.accessToken = accessToken;
	}
	
	public void onSuccess(String result, NetResult response) {
		JSONObject json = JSONObject.parseObject(result);
		DangUserInfo info = new DangUserInfo();
		info.id = openId;
		info.token = accessToken;
		info.name = json.getString("nickname");
		// WeChat sex 1 maps to 0 and 2 maps to 1. Any other value maps to -1, including a missing
		// field, which getIntValue reads as 0.
		int sex = json.getIntValue("sex");
		if (sex == 1)
			info.sex = 0;
		else if (sex == 2)
			info.sex = 1;
		else
			info.sex = -1;
		String headpicurl = json.getString("headimgurl");
		String pingPicUrl = headpicurl;
		// Only the final character is replaced with "96", so a URL ending in "/0" becomes one
		// ending in "/96". A null or empty URL is kept as it is.
		if (!TextUtils.isEmpty(headpicurl)) {
			pingPicUrl = headpicurl
					.substring(0, headpicurl.length() - 1) + "96";
		}
		info.head = pingPicUrl;
		// dealWeiXinLogin sets sendToServer for this attempt.
		if (owner.sendToServer) {
			String sAppId = owner.configManager.getChannelId();
			LoginRequest2 loginRequest = new LoginRequest2(
					owner.handler, "200", sAppId,
					owner.extraInfo, info, owner.callbackUrl, true,owner.loginClient);
			loginRequest.setmIsUserInfoFromServer(owner.ismIsUserInfoFromServer());
			owner.activity.sendRequest(loginRequest);
		} else {
			Message msg = owner.handler
					.obtainMessage(13, info);
			owner.handler.sendMessage(msg);
		}
	}

	@Override
	public void onFailed(NetResult response) {
		Message msg = owner.handler
				.obtainMessage(12,
						response);
		owner.handler.sendMessage(msg);
	}

}
