/*
 * Searches for nearby users around a latitude and longitude, one page at a time. getUrl carries
 * only the action, while getPost places paging, coordinates and the gzip flag in the body through
 * appendParams, and each method stores its value with setUrl or setPost. A successful reply is
 * mapped whole onto NearByHolder and posted as message 101, and a failure posts 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.find.domain.NearByHolder;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 周边搜索请求接口调度。附近的好友。
 * 
 * 
 */
public class NearbySearchRequest extends BaseStringRequest {
	private Handler mHandler;
	private int pageNum;
	private int pageSize;
	private double lat;
	private double lng;

	/**
	 * 周边搜索请求的初始化工作
	 * 
	 * @param handler
	 * @param pageNum
	 * @param pageSize
	 * @param lat
	 * @param lng
	 */
	public NearbySearchRequest(Handler handler, int pageNum, int pageSize, double lat, double lng) {
		mHandler = handler;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public String getUrl() {
		// Parameters are left out of the URL because getPost sends them in the body.
		StringBuilder sb = new StringBuilder(DangdangConfig.SERVER_MEDIA_API2_URL);
		sb.append("action=").append(getAction());
		String url = sb.toString();
		setUrl(url);
		return url;
	}

	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		appendParams(sb);
		String posts = sb.toString();
		setPost(posts);
		return posts;
	}

	@Override
	public String getAction() {
		return "nearbySearch";
	}

	@Override
	public void appendParams(StringBuilder sb) {
		// Produces a body such as &start=1&limit=20&lat=39.9&lng=116.4&gzip=yes for pageNum 1 and
		// pageSize 20, with the doubles in Java's default text form.
		sb.append("&start=").append(pageNum);
		sb.append("&limit=").append(pageSize);
		sb.append("&lat=").append(lat);
		sb.append("&lng=").append(lng);
		sb.append("&gzip=yes");
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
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
		// The whole reply is serialised back to text and re-parsed into NearByHolder, so
		// jsonObject must be non-null here.
		NearByHolder holder = JSON.parseObject(jsonObject.toJSONString(), NearByHolder.class);
		result.setResult(holder);
		msg.obj = result;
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
