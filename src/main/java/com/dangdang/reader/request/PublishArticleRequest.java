/*
 * Sends a new or edited article as a POST body and reports the outcome to the handler. Both
 * constructors fill the same fields. The activity constructor chains to the first one with a null
 * articleId and sets isActivity, which is what makes getPost add the activity block. On success
 * the answer's reward numbers are copied into a Bundle. On failure the exp code is passed on, with
 * a banned-word detail attached for three error codes.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * Publishes an article in a bar, or edits one (articleId). images are the uploaded picture
 * addresses joined by ";". contentType says what it holds: 0 text only, 1 text and pictures,
 * 2 pictures only. A read-activity article (second constructor) also carries the activity: its
 * type, dates, number of people and reading plan.
 * The handler gets 101 with a Bundle (mediaDigestId, experience, getBell, integral), or 102; for
 * a text with banned words (25038, 25039, 25056) the result is the server's isIllegalWords.
 */
public class PublishArticleRequest extends BaseStringRequest {

	public static final String ACTION = "publishArticle";

	private final String barId;
	private final String articleId;
	private final String title;
	private final String content;
	private final String images;
	private final int type;
	private final int contentType;
	private final Handler handler;
	/**
	 * Only the activity constructor sets these fields. Otherwise they keep the Java defaults
	 * (false, 0, null) and getPost never sends them.
	 */
	private boolean isActivity;
	private int activityType;
	private String startDate;
	private String endDate;
	private int peopleNum;
	private String planId;

	public PublishArticleRequest(String barId, String articleId, String title, String content, String images,
								 int type, int contentType, Handler handler) {
		this.barId = barId;
		this.articleId = articleId;
		this.title = title;
		this.content = content;
		this.images = images;
		this.type = type;
		this.contentType = contentType;
		this.handler = handler;
	}

	public PublishArticleRequest(String barId, String title, String content, String images, int type,
								 int contentType, int activityType, String startDate, String endDate,
								 int peopleNum, String planId, Handler handler) {
		// articleId is null here, so an activity article is always a new one and getPost leaves
		// out mediaDigestId.
		this(barId, null, title, content, images, type, contentType, handler);
		this.isActivity = true;
		this.activityType = activityType;
		this.startDate = startDate;
		this.endDate = endDate;
		this.peopleNum = peopleNum;
		this.planId = planId;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		sb.append("&barId=").append(barId);
		// A null or empty articleId means a new article. A non-empty one is sent as mediaDigestId,
		// and that article is edited.
		if (!TextUtils.isEmpty(articleId)) {
			sb.append("&mediaDigestId=").append(articleId);
		}
		// A null title, content or images value becomes an empty string before encoding, so each
		// of these parameters is always present, even if empty.
		sb.append("&title=").append(encode(title == null ? "" : title));
		sb.append("&content=").append(encode(content == null ? "" : content));
		sb.append("&imgUrls=").append(encode(images == null ? "" : images));
		sb.append("&type=").append(type);
		sb.append("&contentType=").append(contentType);
		if (isActivity) {
			sb.append("&activityType=").append(activityType);
			sb.append("&startDate=").append(encode(startDate == null ? "" : startDate));
			sb.append("&endDate=").append(encode(endDate == null ? "" : endDate));
			sb.append("&peopleNum=").append(peopleNum);
			// planId is appended as given, without encoding.
			sb.append("&planId=").append(planId);
		}
		return sb.toString();
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			Bundle bundle = new Bundle();
			// Without data the handler still gets an empty Bundle. getIntValue yields 0 for a
			// missing number, so experience, getBell and integral read 0 when the answer leaves
			// them out.
			if (data != null) {
				bundle.putString("mediaDigestId", data.getString("mediaDigestId"));
				bundle.putInt("experience", data.getIntValue("experience"));
				bundle.putInt("getBell", data.getIntValue("getBell"));
				bundle.putInt("integral", data.getIntValue("integral"));
			}
			result.setResult(bundle);
			handler.sendMessage(handler.obtainMessage(101, result));
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			result.setExpCode(expCode);
			String code = expCode.getErrorCode();
			// The nested data is itself a JSON string, parsed only for these three codes and only
			// when it is present. For any other code, or with no nested data, no result is set
			// here and the handler gets the exp code.
			if (("25038".equals(code) || "25039".equals(code) || "25056".equals(code)) && data != null
					&& data.getString("data") != null) {
				result.setResult(JSON.parseObject(data.getString("data")).getString("isIllegalWords"));
			}
			handler.sendMessage(handler.obtainMessage(102, result));
		}
	}
}
