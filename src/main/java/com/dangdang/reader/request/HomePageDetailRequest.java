/*
 * Fetches one page of homePageDetail articles, posts the parsed HomeDigestListHolder to the
 * handler, and then stores the raw reply through HomeArticleManager, keyed by time. The short
 * constructor delegates with both flags set to false. The time used in the query is echoed in the
 * message Bundle, so the handler can match a reply to its request. Failure posts 102 with expCode.
 */
package com.dangdang.reader.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.home.cache.HomeArticleManager;
import com.dangdang.reader.home.domain.HomeDigestListHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

public class HomePageDetailRequest extends BaseStringRequest {
	private Handler handler;
	private long time;
	private int pageSize;
	private Context context;
	private boolean isFilterSub;
	private boolean needAuthorDetail;
	public static final String ACTION = "homePageDetail";

	public HomePageDetailRequest(Handler handler, long time, int pageSize, Context context) {
		this(handler, time, pageSize, context, false, false);
	}

	public HomePageDetailRequest(Handler handler, long time, int pageSize, Context context, boolean isFilterSub,
			boolean needAuthorDetail) {
		this.handler = handler;
		this.time = time;
		this.pageSize = pageSize;
		this.context = context;
		this.isFilterSub = isFilterSub;
		this.needAuthorDetail = needAuthorDetail;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder params) {
		// A time of 0 leaves the parameter out, so the server gets no time value; any other value
		// is sent as given.
		if (time != 0) {
			params.append("&time=");
			params.append(time);
		}
		params.append("&pageSize=");
		params.append(pageSize);
		// The booleans are appended by string concatenation, which gives "true" or "false".
		params.append("&isFilterSub=" + isFilterSub);
		params.append("&needAuthorDetail=" + needAuthorDetail);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(102);
			this.result.setExpCode(expCode);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(101);

			// The reply is turned back into a string so fastjson can bind it to
			// HomeDigestListHolder.
			HomeDigestListHolder mHomeDigestListHolder = JSON.parseObject(jsonObject.toString(),
					HomeDigestListHolder.class);

			this.result.setResult(mHomeDigestListHolder);
			msg.obj = this.result;
			Bundle bundle = new Bundle();
			// Echoes the request's time in the message Bundle, including 0 when no time was sent.
			bundle.putLong("time", time);
			msg.setData(bundle);
			handler.sendMessage(msg);

			// 写缓存
			HomeArticleManager.getInstance().addHomeArticle(context, time, jsonObject);
		}
	}
}
