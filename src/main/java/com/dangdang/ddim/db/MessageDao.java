/*
 * Stores chat messages in SQLite, one row per message with its body saved as JSON, in a separate
 * database file for each signed-in IM account. getInstance compares the current model's IM id with
 * the open instance's and closes and reopens when it has changed. Writes match rows by msgid and
 * conversation queries by the imid column. toValues turns a DDMessage into a row for inserts and
 * updates, and readAll turns cursor rows back into DDMessage objects. All instance methods
 * synchronize on the single instance.
 */
package com.dangdang.ddim.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dangdang.ddim.DDIMModel;
import com.dangdang.ddim.IMManager;
import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.base.BodyFactory;
import com.dangdang.zframework.log.LogM;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息的数据库：一条消息一行，消息体以 JSON 保存；文件名以当前账号的 imid 为前缀，换了账号时打开那个账号的
 */
public class MessageDao extends SQLiteOpenHelper {

	private static final String DB_NAME = "ddim_message.db";
	private static final int DB_VERSION = 1;

	static final String TABLE = "message";
	static final String COL_ID = "_id";
	static final String COL_MSGID = "msgid";
	static final String COL_FROM = "msg_from";
	static final String COL_TO = "msg_to";
	static final String COL_IMID = "imid";
	static final String COL_TIME = "time";
	static final String COL_ISREAD = "isread";
	static final String COL_STATUS = "status";
	static final String COL_BODY = "body";

	private static MessageDao sInstance;

	/**
	 * IM id whose database this instance opened; getInstance compares it with the current one to
	 * notice an account switch.
	 */
	private final String mImId;

	private MessageDao(Context context, String imId) {
		// The file name is the IM id, an underscore and DB_NAME, so each account gets its own
		// file.
		super(context.getApplicationContext(), imId + "_" + DB_NAME, null, DB_VERSION);
		mImId = imId;
	}

	public static synchronized MessageDao getInstance(Context context) {
		DDIMModel model = IMManager.getInstance().getDDIMModel();
		String imId = model == null ? "" : model.getIMId();
		// An instance opened for a different account is closed first, so the next check creates
		// one for the current id.
		if (sInstance != null && !sInstance.mImId.equals(imId)) {
			release();
		}
		if (sInstance == null) {
			sInstance = new MessageDao(context, imId);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the AUTOINCREMENT key that getMessages pages by and that addMessage writes back.
		// status holds an enum ordinal. Unread rows are the ones whose isread is 0.
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_MSGID
				+ " TEXT, " + COL_FROM + " TEXT, " + COL_TO + " TEXT, " + COL_IMID + " TEXT, " + COL_TIME
				+ " INTEGER, " + COL_ISREAD + " INTEGER, " + COL_STATUS + " INTEGER, " + COL_BODY + " TEXT)");
	}

	/**
	 * Only version 1 exists. If DB_VERSION is raised without code here, existing tables stay
	 * exactly as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 加入一条消息，返回它的行 id（也写回 message） */
	public synchronized long addMessage(DDMessage message) {
		long id = getWritableDatabase().insert(TABLE, null, toValues(message));
		// insert returns -1 on failure, and the message then keeps its old id.
		if (id >= 0) {
			message.setId((int) id);
		}
		return id;
	}

	/** 按 msgid 更新 */
	public synchronized void updateMessage(DDMessage message) {
		// Overwrites every column of every row with this msgid; the schema does not make msgid
		// unique.
		getWritableDatabase().update(TABLE, toValues(message), COL_MSGID + "=?", new String[] { message.getMsgid() });
	}

	public synchronized void updateMessageState(DDMessage.Status status, String msgid) {
		ContentValues values = new ContentValues();
		// Saves the enum's ordinal, so reordering the Status constants changes what saved rows
		// mean.
		values.put(COL_STATUS, status.ordinal());
		getWritableDatabase().update(TABLE, values, COL_MSGID + "=?", new String[] { msgid });
	}

	public synchronized void deleteMessage(DDMessage message) {
		getWritableDatabase().delete(TABLE, COL_MSGID + "=?", new String[] { message.getMsgid() });
	}

	public synchronized void deleteMessages(String imid) {
		getWritableDatabase().delete(TABLE, COL_IMID + "=?", new String[] { imid });
	}

	public synchronized void resetUnReadNum(String imid) {
		ContentValues values = new ContentValues();
		values.put(COL_ISREAD, 1);
		// Only rows that are still unread are updated.
		getWritableDatabase().update(TABLE, values, COL_IMID + "=? AND " + COL_ISREAD + "=0", new String[] { imid });
	}

	public synchronized int getUnReadNum(String imid) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM " + TABLE + " WHERE " + COL_IMID + "=? AND " + COL_ISREAD + "=0",
				new String[] { imid });
		try {
			// COUNT(*) always yields one row; the 0 fallback only covers an empty cursor.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 一个会话中 id 小于 beforeId（-1 为最新）的至多 count 条消息，按时间从早到晚
	 */
	public synchronized List<DDMessage> getMessages(String imid, int beforeId, int count) {
		Cursor cursor;
		// Example: beforeId -1 and count 20 take the 20 highest ids in the conversation. Passing
		// the lowest id of that page as beforeId then fetches the 20 before it.
		if (beforeId < 0) {
			cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE " + COL_IMID + "=? ORDER BY "
					+ COL_ID + " DESC LIMIT ?", new String[] { imid, String.valueOf(count) });
		} else {
			cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE " + COL_IMID + "=? AND "
					+ COL_ID + "<? ORDER BY " + COL_ID + " DESC LIMIT ?",
					new String[] { imid, String.valueOf(beforeId), String.valueOf(count) });
		}
		List<DDMessage> list = readAll(cursor);
		// The query sorts newest first so that LIMIT keeps the newest rows; reversing the list
		// returns them oldest first.
		java.util.Collections.reverse(list);
		return list;
	}

	/** 每个会话的最后一条消息，最新的会话在前 */
	public synchronized List<DDMessage> getLastMessages() {
		// The inner query picks the largest _id for each imid, which is the last inserted message
		// of each conversation. The outer sort by time then puts the most recent conversation
		// first.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE " + COL_ID + " IN (SELECT MAX("
				+ COL_ID + ") FROM " + TABLE + " GROUP BY " + COL_IMID + ") ORDER BY " + COL_TIME + " DESC", null);
		return readAll(cursor);
	}

	private List<DDMessage> readAll(Cursor cursor) {
		List<DDMessage> list = new ArrayList<DDMessage>();
		try {
			while (cursor.moveToNext()) {
				DDMessage message = new DDMessage();
				message.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
				message.setMsgid(cursor.getString(cursor.getColumnIndex(COL_MSGID)));
				message.setFrom(cursor.getString(cursor.getColumnIndex(COL_FROM)));
				message.setTo(cursor.getString(cursor.getColumnIndex(COL_TO)));
				message.setImid(cursor.getString(cursor.getColumnIndex(COL_IMID)));
				message.setTime(cursor.getLong(cursor.getColumnIndex(COL_TIME)));
				message.setIsRead(cursor.getInt(cursor.getColumnIndex(COL_ISREAD)));
				message.setStatus(DDMessage.Status.valueOf(cursor.getInt(cursor.getColumnIndex(COL_STATUS))));
				// A body that fails to parse is logged, and the message is still added to the list
				// without a parsed body being set.
				try {
					message.setMsgBody(BodyFactory.createDDBody(cursor.getString(cursor.getColumnIndex(COL_BODY))));
				} catch (Exception e) {
					LogM.e("MessageDao", e.toString());
				}
				list.add(message);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static ContentValues toValues(DDMessage message) {
		ContentValues values = new ContentValues();
		values.put(COL_MSGID, message.getMsgid());
		values.put(COL_FROM, message.getFrom());
		values.put(COL_TO, message.getTo());
		values.put(COL_IMID, message.getImid());
		values.put(COL_TIME, message.getTime());
		values.put(COL_ISREAD, message.getIsRead());
		// A message with no status is saved as Success.
		values.put(COL_STATUS, (message.getStatus() == null ? DDMessage.Status.Success : message.getStatus()).ordinal());
		// A null body is stored as SQL NULL.
		values.put(COL_BODY, message.getMsgBody() == null ? null : message.getMsgBody().getJSON());
		return values;
	}

	/** 关闭数据库，下次使用时重新打开 */
	public static synchronized void release() {
		// close shuts the helper's open database. Clearing sInstance makes the next getInstance
		// build a new helper.
		if (sInstance != null) {
			sInstance.close();
			sInstance = null;
		}
	}
}
