/*
 * Once the Weibo SDK logout finishes, sends the server logout request for ddid. It also sends the
 * request when the SDK logout fails, so the server session is ended either way. A cancelled logout
 * sends nothing.
 */
package com.dangdang.login;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.login.request.LogoutRequest;

final class WeiboLogoutCallback implements ShareCallback{

	final WeiboLogin owner;
	final String ddid;
	
	WeiboLogoutCallback(WeiboLogin owner,String ddid){
		this.owner = owner;
		this.ddid = ddid;
	}
	
	@Override
	public void onShareComplete(Object response,ShareData shareData) {
		LogoutRequest logoutRequest = new LogoutRequest(owner.handler,
				ddid, owner.callbackUrl);
		owner.activity.sendRequest(logoutRequest);
	}

	@Override
	public void onShareCancel() {

	}

	@Override
	public void onShareError(Exception e) {
		LogoutRequest logoutRequest = new LogoutRequest(owner.handler,
				ddid, owner.callbackUrl);
		owner.activity.sendRequest(logoutRequest);
	}

	@Override
	public void onShareStart() {
		
	}


}
