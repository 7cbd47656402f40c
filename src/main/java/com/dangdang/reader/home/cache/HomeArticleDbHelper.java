/*
 * Creates homearticle.db, version 1, which holds the single homearticle table read and written by
 * HomeArticleCache.
 */
package com.dangdang.reader.home.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 文摘数据库
 *
 */
public final class HomeArticleDbHelper extends SQLiteOpenHelper {
	/**
	 * _id is the only key; nothing stops the same article id from repeating for a user.
	 */
	private static final String CREATE_HOMEARTICLE = "CREATE TABLE homearticle(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"column_articleid TEXT,column_userid TEXT,column_contentjson TEXT," +
			"column_extend1 TEXT,column_extend2 TEXT,column_extend3 TEXT,column_extend4 TEXT,column_extend5 TEXT);";

	public HomeArticleDbHelper(Context context) {
		// onUpgrade is empty, so raising this version number would change nothing in an existing
		// database.
		super(context, "homearticle.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// If table creation throws, the exception is printed and the transaction ends without
		// being committed.
		db.beginTransaction();
		try {
			db.execSQL(CREATE_HOMEARTICLE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
