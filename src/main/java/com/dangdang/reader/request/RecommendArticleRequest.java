/*
 * Fetches the articles recommended for a given id, sending the id as a POST body. It parses the
 * reply's articles array into RecommendArticle objects. A list, even an empty or partly filled
 * one, is stored in the shared result and posted to the Handler as 101. Only a null reply, or a
 * failed request, leads to 102 with the current error code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.RecommendArticle;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class RecommendArticleRequest extends BaseStringRequest {
	private String id;
	private Handler handler;
	public static final String ACTION_RECOMMEND_ARTICLE = "recommendarticle";

	public RecommendArticleRequest(String id, Handler handler) {
		this.id = id;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_RECOMMEND_ARTICLE;
	}

	@Override
	public String getPost() {
		StringBuffer sb = new StringBuffer();
		// A null id is sent as the text "null".
		sb.append("&id=" + id);
		return sb.toString();
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}
	
	@Override
	public void appendParams(StringBuilder sb) {

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json) {
		ArrayList<RecommendArticle> recommendArticles = parse(json);
		// parse returns null only when the reply JSON itself is null, so malformed article data
		// still reaches the success path.
		if (recommendArticles == null) {
			dealRequestDataFail();
		} else {
			dealRequestDataSuccess(recommendArticles);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json) {
		dealRequestDataFail();
	}

	private ArrayList<RecommendArticle> parse(JSONObject jsonObject) {
		ArrayList<RecommendArticle> recommendArticles = null;
		if (jsonObject == null) {
			recommendArticles = null;
		} else {
			// The list is created before the try block, so an exception partway through keeps the
			// articles parsed so far and still counts as success.
			recommendArticles = new ArrayList<RecommendArticle>();
			try {
				JSONArray jsonArray = jsonObject.getJSONArray("articles");
				if (jsonArray != null && jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						// A non-object or null element throws on toString or access; the catch
						// ends the loop and keeps the items read before it.
						JSONObject recommendArticleJsonObject = jsonArray.getJSONObject(i);
						RecommendArticle recommendArticle = JSON.parseObject(recommendArticleJsonObject.toString(), RecommendArticle.class);
						recommendArticles.add(recommendArticle);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return recommendArticles;
	}

	private void dealRequestDataSuccess(ArrayList<RecommendArticle> recommendArticles) {
		// With no Handler the parsed list is dropped silently; the same holds for failures below.
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			result.setResult(recommendArticles);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
