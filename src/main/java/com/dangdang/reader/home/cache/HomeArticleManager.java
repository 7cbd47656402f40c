/*
 * Sits between callers and HomeArticleCache and scopes every operation to the current user from
 * ShelfManager. Saving replaces that user's cached digests with the entries from a first-page
 * server result. Reading returns the cached entries, and deleting removes one article.
 */
package com.dangdang.reader.home.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.home.domain.HomeDigestListHolder;
import com.dangdang.reader.personal.ShelfManager;

import java.util.List;

/**
 * 文摘管理者
 * 
 *
 */
public final class HomeArticleManager {
	private static HomeArticleManager instance;

	private HomeArticleManager() {
	}

	public static synchronized HomeArticleManager getInstance() {
		if (null == instance) {
			instance = new HomeArticleManager();
		}
		return instance;
	}

	/**
	 * When no user is returned, the id "undefine" is used, so everything cached while logged out
	 * shares that key.
	 */
	private static String getCurrentUserId(Context context) {
		String currUserId = "undefine";
		DangUserInfo currUser = ShelfManager.getInstance(context).getCurrentUser();
		if (null != currUser) {
			currUserId = currUser.id;
		}
		return currUserId;
	}

	/**
	 * 添加文摘
	 * @param context
	 * @param page
	 * @param result
	 */
	public void addHomeArticle(Context context, long page, JSONObject result) {
		// Only page 0 is cached; later pages are ignored. Page 0 wipes the user's rows first, so
		// the cache mirrors just the newest first page.
		if (page == 0){
			String userId = getCurrentUserId(context);
			HomeArticleCache.getInstance(context).deleteHomeAllArticle(userId);
			JSONArray jsonArray = result.getJSONArray("digestList");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (jsonObject != null) {
						JSONObject digest = jsonObject.getJSONObject("digest");
						if (digest == null) {
							// An entry without "digest" stops the whole loop; rows inserted before
							// it stay, and later entries are dropped.
							return;
						}
						// The numeric id is stored as its decimal string, for example 123 becomes
						// "123", which deleteHomeArticle callers must match.
						String articleId = String.valueOf(digest.getIntValue("id"));
						String userId1 = getCurrentUserId(context);
						// The whole entry, not just its digest, is stored, because getHomeArticles
						// parses each row back as a DigestListEntity.
						String contentJson = jsonObject.toJSONString();
						HomeArticleCache.getInstance(context).addHomeArticle(articleId, userId1, contentJson);
					}
				}
			}
		}
	}

	/**
	 * 获取文摘缓存
	 * @param context
	 * @return
	 */
	public List<HomeDigestListHolder.DigestListEntity> getHomeArticles(Context context) {
		return HomeArticleCache.getInstance(context).getHomeArticles(getCurrentUserId(context));
	}

	/**
	 * 删除缓存文摘
	 * @param context
	 * @param articleId
	 */
	public void deleteHomeArticle(Context context, String articleId) {
		// A null or empty id is ignored rather than passed to the delete query.
		if (!TextUtils.isEmpty(articleId)) {
			HomeArticleCache.getInstance(context).deleteHomeArticle(articleId, getCurrentUserId(context));
		}
	}

}
