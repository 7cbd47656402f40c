/*
 * Asks the server to clear the user's stored location by POSTing referType=find to the
 * nearbyClearLocation action on the API2 base URL. The reply body is not read. Success posts
 * message 101 and failure posts 102, each carrying the inherited result object, to the handler
 * given at construction.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 清除位置相关的请求
 * 
 */
public class NearbyClearLocationRequest extends BaseStringRequest {
	private Handler mHandler;

	/**
	 * 清理接口的初始化工作
	 * 
	 * @param handler
	 */
	public NearbyClearLocationRequest(Handler handler) {
		mHandler = handler;
	}

	@Override
	public String getAction() {
		return "nearbyClearLocation";
	}

	@Override
	public String getUrl() {
		// The URL is the API2 base plus the action, because appendParams adds nothing. The value
		// is also stored with setUrl before it is returned.
		StringBuilder sb = new StringBuilder(DangdangConfig.SERVER_MEDIA_API2_URL);
		sb.append("action=").append(getAction());
		appendParams(sb);
		String url = sb.toString();
		setUrl(url);
		return url;
	}

	@Override
	public String getPost() {
		return "&referType=find";
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder sb) {

	}

	/**
	 * 请求成功
	 * 
	 * @param netResult
	 *            回调参数
	 * @param jsonObject
	 *            JSONObject
	 */
	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject jsonObject) {
		// mHandler is used without a null check, so the constructor must receive a non-null
		// handler.
		Message msg = mHandler.obtainMessage(101);
		msg.obj = this.result;
		mHandler.sendMessage(msg);
	}

	/**
	 * 请求失败
	 * 
	 * @param netResult
	 *            回调参数
	 * @param jsonObject
	 *            JSONObject
	 */
	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject jsonObject) {
		Message msg = mHandler.obtainMessage(102);
		msg.obj = this.result;
		mHandler.sendMessage(msg);
	}
}
