/*
 * Fetches a page of the presents the user has given, posting start and amount in the body, and
 * binds the whole response onto a PresentListHolder. The isRefresh flag from the constructor is
 * copied into the holder so the receiver can tell a refresh from a follow-on page. A bound holder
 * goes to the Handler as message 101. A null binding or a failed request sends the inherited
 * result as message 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.PresentListHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetMyGiveListRequest extends BaseStringRequest {

	private Handler mHandler;
	private int start, amount;
	private boolean isRefresh;

	@Override
	public String getAction() {
		return "getMyGiveList";
	}

	@Override
	public void appendParams(StringBuilder params) {
	}

	@Override
	public String getPost() {
		StringBuilder post = new StringBuilder();
		post.append("&start=").append(start);
		post.append("&amount=").append(amount);
		return post.toString();
	}

	public GetMyGiveListRequest(Handler handler, int start, int amount, boolean isRefresh) {
		this.mHandler = handler;
		this.start = start;
		this.amount = amount;
		this.isRefresh = isRefresh;
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		if (mHandler == null)
			return;

		Message message = mHandler.obtainMessage(102, this.result);
		mHandler.sendMessage(message);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		if (mHandler != null) {
			// The response is turned back into text and bound in one step, so the JSON field names
			// must match PresentListHolder's properties to be filled.
			PresentListHolder presentListHolder = JSON.parseObject(data.toString(), PresentListHolder.class);

			if (presentListHolder != null) {
				Message message = mHandler.obtainMessage(101);
				presentListHolder.setIsRefresh(isRefresh);
				this.result.setResult(presentListHolder);
				message.obj = this.result;
				mHandler.sendMessage(message);
			} else {
				Message message = mHandler.obtainMessage(102, this.result);
				mHandler.sendMessage(message);
			}

		}
	}
}
