/*
 * Caches digest-list entries as JSON in the homearticle SQLite table, keyed by user id. The cache
 * is a process-wide singleton that owns a HomeArticleDbHelper. Every method synchronizes on the
 * instance. Reads parse each row's JSON back into DigestListEntity objects. Writes insert or
 * delete rows by article id and user id.
 */
package com.dangdang.reader.home.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.home.domain.HomeDigestListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 文摘缓存
 *
 */
public final class HomeArticleCache {
	private static HomeArticleCache instance;
	private Context context;
	private HomeArticleDbHelper dbHelper;

	private HomeArticleCache(Context context) {
		this.context = context;
		dbHelper = new HomeArticleDbHelper(context);
	}

	public static synchronized HomeArticleCache getInstance(Context context) {
		if (null == instance) {
			// The application context is stored so that the singleton does not hold onto an
			// Activity.
			instance = new HomeArticleCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The keys match the columns that HomeArticleDbHelper creates; _id is left to autoincrement.
	 */
	public ContentValues getContentValues(String articleId, String userId, String contentJson) {
		ContentValues values = new ContentValues();
		values.put("column_articleid", articleId);
		values.put("column_userid", userId);
		values.put("column_contentjson", contentJson);
		return values;
	}

	/**
	 * Rows with empty JSON, or JSON that parses to null, are skipped. Any exception is printed and
	 * whatever entries were gathered so far are returned, so failure never yields null.
	 */
	public List<HomeDigestListHolder.DigestListEntity> getHomeArticles(String userId) {
		SQLiteDatabase db = null;
		List<HomeDigestListHolder.DigestListEntity> digestListEntities = new ArrayList<>();
		synchronized (this) {
			try {
				db = dbHelper.getWritableDatabase();
				String where = " where column_userid = ?";
				Cursor cursor = db.rawQuery("select * from homearticle"
						+ where, new String[]{String.valueOf(userId)});
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String contentJson = cursor.getString(cursor.getColumnIndex("column_contentjson"));
						if (!TextUtils.isEmpty(contentJson)) {
							HomeDigestListHolder.DigestListEntity digestListEntity = JSONObject.parseObject(contentJson, HomeDigestListHolder.DigestListEntity.class);
							if (digestListEntity != null) {
								digestListEntities.add(digestListEntity);
							}
						}
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// closeSqlite has an empty body, so the database stays open between calls.
				closeSqlite(db);
			}
		}
		return digestListEntities;
	}

	public void addHomeArticle(String articleId, String userId, String contentJson) {
		synchronized (this) {
			SQLiteDatabase db = null;
			synchronized (this) {
				try {
					db = dbHelper.getWritableDatabase();
					// The table has no uniqueness on article or user, so inserting the same
					// article twice leaves two rows.
					db.insert("homearticle", "_id", getContentValues(articleId, userId, contentJson));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeSqlite(db);
				}
			}
		}
	}

	/**
	 * Unlike the read and insert methods, the delete methods catch nothing, so database exceptions
	 * reach the caller.
	 */
	public void deleteHomeArticle(String articleId, String userId) {
		synchronized (this) {
			synchronized (this) {
				SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
				writeDB.delete("homearticle", "column_articleid=? and column_userid=? ", new String[]{articleId, userId});
			}
		}
	}

	public void deleteHomeAllArticle(String userId) {
		synchronized (this) {
			synchronized (this) {
				SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
				writeDB.delete("homearticle", "column_userid=? ", new String[]{userId});
			}
		}
	}

	/**
	 * The body is empty, so calling this has no effect.
	 */
	public void closeSqlite(SQLiteDatabase db) {
	}


}
