/*
 * Sends hideUserBookList to hide or show a set of shelf books, named by their media ids joined
 * into one encoded string. Neither outcome parses the reply. Both post the shared result unchanged
 * to the handler, 101 on success and 102 on failure.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

public class HideBookRequest extends BaseStringRequest {

	private Handler handler;
	//type = 1 是隐藏
	//type = 0 是显示
	private int type;
	private String books;

	public HideBookRequest(Handler handler, List<ShelfBook> data, int type) {
		this.handler = handler;
		this.type = type;
		// Each id is followed by a comma, the last one included: ids a and b give "a,b," before
		// encoding. An empty list gives an empty string.
		StringBuffer sb = new StringBuffer();
		for (ShelfBook sbook : data) {
			sb.append(sbook.getMediaId());
			sb.append(",");
		}
		// The joined list is encoded once here, so appendParams appends it as is.
		books = encode(sb.toString());
	}

	@Override
	public String getAction() {
		return "hideUserBookList";
	}

	@Override
	public void appendParams(StringBuilder params) {
		params.append("&mediaId=");
		params.append(books);
		params.append("&isHide=");
		// isHide takes the raw type: per the field note, 1 hides and 0 shows.
		params.append(type);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result,JSONObject jsonObject) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(102);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result,JSONObject jsonObject) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(101);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

}
