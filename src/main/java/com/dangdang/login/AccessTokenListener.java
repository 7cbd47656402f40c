/*
 * Handles the reply to the WeChat token request: on success it reads the token fields and chains a
 * user-info request, and on failure it posts message 12 to the owner's handler so the login
 * listener hears of the failure.
 */
package com.dangdang.login;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.login.request.WeChatUserInfoRequest;
import com.dangdang.zframework.network.command.OnCommandListener;

/***
 *Weixin get token callback objects 
 */
final class AccessTokenListener implements OnCommandListener<String> {
	
	final WeChatLogin owner;
	
	AccessTokenListener(WeChatLogin owner){
		this.owner = owner;
	}

	public void onSuccess(String result, NetResult response) {
		JSONObject json = JSONObject.parseObject(result);
		String accessToken = json.getString("access_token");
		String openId = json.getString("openid");
		String unionId = json.getString("unionid");
		// The unionid is passed in the listener's openId slot, so it becomes the user's id; the
		// openid only goes into this request.
		WeChatUserInfoRequest weChatUserInfoRequest = new WeChatUserInfoRequest(
				new UserInfoListener(owner,unionId,accessToken), accessToken,
				openId);
		owner.activity.sendRequest(weChatUserInfoRequest);
	}

	@Override
	public void onFailed(NetResult response) {
		Message msg = owner.handler.obtainMessage(
				12, response);
		owner.handler.sendMessage(msg);
	}

}
