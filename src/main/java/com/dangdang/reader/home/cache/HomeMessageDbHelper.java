/*
 * Creates xingkonghome.db, version 1, holding the ddhomemessage table. Each row holds a message
 * id, user id, type, title, content, content JSON, an integer number, a time and five extension
 * text columns.
 */
package com.dangdang.reader.home.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 书城数据库
 * 
 */
public final class HomeMessageDbHelper extends SQLiteOpenHelper {
	/**
	 * _id autoincrements and nothing else is unique, so any per-user or per-message uniqueness has
	 * to be enforced by whoever writes rows.
	 */
	private static final String CREATE_DDHOMEMESSAGE = "CREATE TABLE ddhomemessage(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"column_msgid TEXT,column_userid TEXT," +
				"column_type TEXT,column_title TEXT," +
				"column_content TEXT,column_contentjson TEXT," +
				"column_number INTEGER,column_time LONG," +
				"column_extend1 TEXT," +
				"column_extend2 TEXT,column_extend3 TEXT," +
				"column_extend4 TEXT,column_extend5 TEXT);";

	public HomeMessageDbHelper(Context context) {
		// onUpgrade does nothing, so raising this version would leave the existing schema as it
		// is.
		super(context, "xingkonghome.db", null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failed create is printed and the transaction is ended without a commit, leaving the
		// table missing.
		db.beginTransaction();
		try {
			db.execSQL(CREATE_DDHOMEMESSAGE);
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
