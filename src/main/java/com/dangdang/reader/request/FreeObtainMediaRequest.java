/*
 * Sends the freeObtainMedia action with a media id, chapter ids and a fixed platform pair in the
 * POST body. It tells an optional Handler the outcome as message 101 or 102, each carrying the
 * inherited result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class FreeObtainMediaRequest extends BaseStringRequest {
	public static final String ACTION_FREE_OBTAIN_MEDIA = "freeObtainMedia";

	private Handler handler;

	private String mediaId;
	private String chapterIds;

	public FreeObtainMediaRequest(String mediaId, String chapterIds, Handler handler) {
		this.mediaId = mediaId;
		this.chapterIds = chapterIds;
		this.handler = handler;
	}

	// post数据追加的内容 ，第一个字符以&开头
	@Override
	public String getPost() {
		return getParams();
	}

	/**
	 * Both ids go in unencoded and exactly as given: mediaId "m1" with chapterIds "c1,c2" gives
	 * "&mediaId=m1&chapterIds=c1,c2&platform=ds_android". A null id becomes the text "null".
	 */
	private String getParams() {
		String mediaIdParams ="&mediaId="+mediaId;
		String chapterIdsParams ="&chapterIds="+ chapterIds;
		// The platform pair is fixed text.
		String platformParams = "&platform=ds_android";
		return mediaIdParams+chapterIdsParams+platformParams;
	}

	@Override
	public String getAction() {
		return ACTION_FREE_OBTAIN_MEDIA;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder string) {

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult taskRet, JSONObject json) {
		dealRequestDataSuccess();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult taskRet, JSONObject json) {
		dealRequestDataFail();
	}

	private void dealRequestDataSuccess() {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * The inherited error code is set on the result before it is sent, so the receiver of 102 can
	 * show why the request failed.
	 */
	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
