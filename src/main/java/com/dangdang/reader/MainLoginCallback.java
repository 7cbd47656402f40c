/*
 * Relays the IM login result to MainActivity: success and error each log the outcome and post
 * IM_LOGIN_SUCCESS or IM_LOGIN_FAILURE to its handler, so the response runs on the handler's
 * thread. Progress is only logged.
 */
package com.dangdang.reader;

import com.easemob.EMCallBack;

/**
 * 登录回调
 */
final class MainLoginCallback implements EMCallBack {
	final MainActivity activity;
    MainLoginCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
    public final void onSuccess() {
    	activity.printLog("login success");
    	activity.handler.sendEmptyMessage(MainActivity.IM_LOGIN_SUCCESS);
    }

    @Override
    public final void onError(int i, String s) {
    	activity.printLog("login onFail, i = " + i + " , s = " + s);
    	activity.handler.sendEmptyMessage(MainActivity.IM_LOGIN_FAILURE);
    }

    @Override
    public final void onProgress(int i, String s) {
    	activity.printLog("login onProgress, i = " + i + " , s = " + s);
    }
}
