/*
 * Sends giveMediaGive with an advice text and media ids in the body from getPost, and reports the
 * mediaPacketId the server returns. A success reply without a mediaPacketId is turned into a 102
 * message carrying error code 9998 and the no-network string. As a result, the handler only ever
 * receives 101 together with a non-empty id. Transport failure posts 102 with getExpCode().
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GiveMediaGiveRequest extends BaseStringRequest {

	private Handler handler;
	public static String ACTION = "giveMediaGive";

	/** 建议 */
	private String mAdvice;
	private String mMediaIds;

	public GiveMediaGiveRequest(Handler handler, String advice, String mediaIds) {
		this.handler = handler;
		this.mAdvice = advice;
		this.mMediaIds = mediaIds;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder stringBuilder) {
	}

	@Override
	public String getPost() {
		// The body is built here, and appendParams stays empty. Only advice goes through encode;
		// mediaIds is placed in the body as given.
		return "&advice=" + encode(mAdvice) + "&mediaIds=" + mMediaIds;
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		Message msg;
		if (handler != null) {
			String mediaPacketId = jsonObject.getString("mediaPacketId");
			// An empty or missing mediaPacketId is reported as a failure even though the request
			// itself succeeded.
			if (TextUtils.isEmpty(mediaPacketId)) {
				msg = handler.obtainMessage(102);
				ResultExpCode rec = new ResultExpCode();
				// A local error record with code 9998 and the no-network text from resources, so
				// this case reaches the handler in the same shape as a network failure.
				rec.errorCode = "9998";
				rec.errorMessage = DDApplication.getApplication().getString(R.string.error_no_net);
				this.result.setExpCode(rec);
				msg.obj = this.result;
				handler.sendMessage(msg);
			} else {
				msg = handler.obtainMessage(101);
				this.result.setResult(mediaPacketId);
				msg.obj = this.result;
				handler.sendMessage(msg);
			}
		}

	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(102);
			this.result.setExpCode(getExpCode());
			msg.obj = this.result;
			handler.sendMessage(msg);

		}
	}
}
