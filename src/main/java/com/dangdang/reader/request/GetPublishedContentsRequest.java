/*
 * Asks "getPublishedContents" for one book and turns the answer's "contents" array into
 * PublishedBookDirectory objects for the handler. The mediaId is appended unencoded.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.PublishedBookDirectory;
import com.dangdang.zframework.network.command.OnCommandListener;
import java.util.ArrayList;

/**
 * The table of contents of a published (paper-edition) e-book. The handler gets 101 with the list of PublishedBookDirectory, or 102.
 */
public class GetPublishedContentsRequest extends BaseStringRequest {

	public static final String ACTION = "getPublishedContents";

	private final Handler handler;
	private final String mediaId;

	public GetPublishedContentsRequest(String mediaId, Handler handler) {
		this.mediaId = mediaId;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&mediaId=").append(mediaId);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		// The list is always non-null. A null data object or a missing "contents" key gives an
		// empty list, which is still sent with the success code.
		ArrayList<PublishedBookDirectory> list = new ArrayList<PublishedBookDirectory>();
		JSONArray array = data == null ? null : data.getJSONArray("contents");
		if (array != null) {
			// The whole array is written back to text and parsed at once; fastjson maps each
			// element's keys onto the class's properties.
			list.addAll(JSON.parseArray(array.toJSONString(), PublishedBookDirectory.class));
		}
		if (handler != null) {
			result.setResult(list);
			handler.sendMessage(handler.obtainMessage(101, result));
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			result.setExpCode(expCode);
			handler.sendMessage(handler.obtainMessage(102, result));
		}
	}
}
