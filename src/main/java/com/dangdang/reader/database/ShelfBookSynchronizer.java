/*
 * Moves rows from the old shelfbook table into shelfbook_5, then converts user ids made only of
 * digits. run blocks overlapping calls with a flag and calls updateShelfBook to copy the rows and
 * drop the old tables in one transaction. It then collects the numeric ids from the new table and
 * sends them, with the caller's callback, as a conversion request on the app's request queue.
 * updateUserId writes an old-to-new id map back to the table. The three database methods lock on
 * this instance, so their transactions do not overlap through one synchronizer.
 */
package com.dangdang.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.dangdang.reader.data.DatabaseManager;
import com.dangdang.reader.data.ShelfTableIndexes;
import com.dangdang.reader.personal.domain.GroupType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.ConvertCustIdRequest;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.plugin.AppUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 作用：
 * 1.从shelfbook表中读取书籍信息并写入新的shelfbook_5表中
 * 2.将shelfbook_5表中的数字用户id提交转换
 */
public final class ShelfBookSynchronizer {
    private DatabaseManager dbManager;
    /**
     * The application context rather than the caller's; run passes it to AppUtil to reach the
     * request queue.
     */
    private Context appContext;

    /**
     * Optional; when set, it is told each time run completes its work.
     */
    private UpdateDbListener updateListener;
    /**
     * Set while run is working, so a second call made in that time returns at once.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    private void closeDatabase(SQLiteDatabase db) {
        try {
            if (this.dbManager != null) {
                this.dbManager.closeSqlite(db);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void closeCursor(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public interface UpdateDbListener {
        void onUpdateDBFinish();
    }

    public final void setUpdateDBListener(UpdateDbListener listener) {
        this.updateListener = listener;
    }

    public ShelfBookSynchronizer(Context context) {
        this.dbManager = DatabaseManager.getInstance(context);
        this.appContext = context.getApplicationContext();
    }

    /**
     * 更新书架信息
     */
    public final void updateShelfBook() {
        // Locks on this, so queryUserIds and updateUserId cannot start their own transactions on
        // this instance during the migration.
        synchronized (this) {
            final SQLiteDatabase db = dbManager.getWritableDatabase();
            // The index creation, every row copy and the table drops share this transaction. If
            // something outside the per-row try throws, for example because shelfbook no longer
            // exists, nothing is marked successful and all of it rolls back.
            db.beginTransaction();
            Cursor c = null;
            try {
                db.execSQL(ShelfTableIndexes.createBuyTableIndex());
                db.execSQL(ShelfBook.createShelfTableIndex());
                c = db.rawQuery("select * from shelfbook", null);

                while (c != null && c.moveToNext()) {
                    // Each row gets its own try, so a row that fails to read or insert is printed
                    // and skipped, and the other rows still commit.
                    try {
                        ContentValues values = new ContentValues();
                        String mediaId = c.getString(c.getColumnIndex("book_id"));
                        values.put("book_id", mediaId);
                        values.put("book_name", c.getString(c.getColumnIndex("book_name")));
                        values.put("author", c.getString(c.getColumnIndex("author")));
                        values.put("book_type", ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL.getValue());// 老数据, 不是小说
                        values.put("try_or_full", c.getInt(c.getColumnIndex("try_or_full")));
                        String bookJson = c.getString(c.getColumnIndex("book_json"));
                        values.put("book_json", bookJson);
                        values.put("last_time", c.getLong(c.getColumnIndex("last_time")));
                        values.put("book_dir", c.getString(c.getColumnIndex("book_dir")));
                        values.put("book_key", c.getBlob(c.getColumnIndex("book_key")));
                        values.put("book_finish", c.getInt(c.getColumnIndex("book_finish")));
                        values.put("read_progress", c.getString(c.getColumnIndex("read_progress")));
                        values.put("is_follow", 0);// 新表有, 老表没有
                        values.put("monthly_payment_type", 0);// 新表有, 老表没有
                        String userId = c.getString(c.getColumnIndex("user_id"));
                        values.put("user_id", userId);
                        String userName = c.getString(c.getColumnIndex("user_name"));
                        values.put("user_name", userName);
                        // 本地导入
                        if (DangdangFileManager.isImportBook(mediaId)) {
                            values.put("local_import", 1);
                        } else {
                            values.put("local_import", 0);
                        }
                        // The old table's spare columns hold data: expcolumn2 becomes total_time,
                        // and expcolumn3 is copied as the book_struct blob.
                        values.put("total_time", c.getString(c.getColumnIndex("expcolumn2")));
                        values.put("book_struct", c.getBlob(c.getColumnIndex("expcolumn3")));
                        // group and overdue are read from the book JSON, each defaulting to 0. If
                        // the JSON does not parse, both keys are left out of the inserted values.
                        try {
                            JSONObject json = new JSONObject(bookJson);
                            values.put("local_group_id", json.optInt("group", 0));// 本地分组的id
                            values.put("overdue", json.optInt("overdue", 0)); // 书是否过期
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // 类型Id
                        int groupId = getOrCreateGroupId(db, c);
                        values.put("group_id", groupId);
                        // 插入数据
                        db.insert("shelfbook_5", null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //删除表
                db.execSQL("DROP TABLE IF EXISTS shelfbook");
                db.execSQL("DROP TABLE IF EXISTS shelfbook_type");
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // endTransaction is wrapped so that a failure there still lets the cursor and
                // database close.
                try {
                    db.endTransaction();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                closeCursor(c);
                closeDatabase(db);
            }
        }
    }

    /**
     * Reads the shelfbook_type row named by the current row's type_id, then matches by name, not
     * id, against undownbook_type. For example, old type 3 named "Novels", with an undownbook_type
     * row 7 of that name, gives 7. With no match, a row is inserted with the old name and create
     * time, and its new id is returned. The result is 0 when the type is missing or a query
     * throws, and -1 if SQLite rejects the insert.
     */
    private static int getOrCreateGroupId(SQLiteDatabase db, Cursor cursor) {
        int groupId = 0;
        Cursor groupCursor = null;
        try {
            groupCursor = db.rawQuery("select * from shelfbook_type where _id=?", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("type_id")))});
            if (groupCursor != null && groupCursor.moveToFirst()) {
                GroupType groupType = new GroupType();
                groupType.setId(groupCursor.getInt(groupCursor.getColumnIndex("_id")));
                groupType.setName(groupCursor.getString(groupCursor.getColumnIndex("name")));
                groupType.setCreateTime(groupCursor.getLong(groupCursor.getColumnIndex("create_time")));
                // Closed here before the variable is reused, because finally closes only the
                // cursor the variable holds at that point.
                closeCursor(groupCursor);
                // 查询相同Name的Id
                groupCursor = db.rawQuery("select _id from undownbook_type where name=?", new String[]{String.valueOf(groupType.getName())});
                if (groupCursor != null && groupCursor.moveToFirst()) {
                    groupId = groupCursor.getInt(0);
                } else {
                    // grouptype表没有的话，就插入数据库中，并将id传递出去
                    ContentValues values = new ContentValues();
                    values.put("create_time", groupType.getCreateTime());
                    values.put("name", groupType.getName());
                    groupId = (int) db.insert("undownbook_type", null, values);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(groupCursor);
        }
        return groupId;
    }

    /**
     * 同步请求userId
     */
    public final void run(Runnable callback, Handler mainHandler) {
        // Does nothing while an earlier call is still inside. The migration and the id query run
        // on the calling thread and block it.
        if (!isRunning.get()) {
            isRunning.set(true);
            this.updateShelfBook();

            HashSet<String> userIds = this.queryUserIds();
            // When no numeric ids remain, no request is sent and the callback goes unused.
            if (!userIds.isEmpty()) {
                ConvertCustIdRequest request = new ConvertCustIdRequest(mainHandler, userIds);
                AppUtil.getInstance(this.appContext).getSynchronizedRequestQueueManager().sendRequest(request, callback);
            }
            // The flag is cleared and the listener told right after sendRequest returns, or at
            // once when no request was sent.
            isRunning.set(false);
            if (this.updateListener != null) {
                updateListener.onUpdateDBFinish();
            }
        }
    }

    /**
     * Gathers distinct user ids from shelfbook_5 that are non-empty and all digits; e.g. "12345"
     * is kept, while "abc", "" and null are skipped. The set removes ids shared by several books.
     */
    private HashSet<String> queryUserIds() {
        synchronized (this) {
            HashSet<String> userIds = new HashSet<String>();
            SQLiteDatabase db = dbManager.getWritableDatabase();
            db.beginTransaction();
            Cursor c = null;
            try {
                final String sql = "select user_id from shelfbook_5";
                c = db.rawQuery(sql, null);
                while (c != null && c.moveToNext()) {
                    String userId = c.getString(0);
                    if (!TextUtils.isEmpty(userId) && userId.matches("[0-9]+")) {
                        userIds.add(userId);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
                closeCursor(c);
                closeDatabase(db);
            }

            // If the query throws, the ids read before the failure are still returned, possibly as
            // an empty set.
            return userIds;
        }
    }

    /**
     * Takes a map from old id to new id, which must not be null, and rewrites user_id on every
     * shelfbook_5 row that holds each old id. An empty map opens no database. All updates share
     * one transaction, so an exception rolls back every update made before it.
     */
    public final void updateUserId(HashMap<String, String> userIds) {
        if (!userIds.isEmpty()) {
            synchronized (this) {
                SQLiteDatabase db = null;
                try {
                    db = dbManager.getWritableDatabase();
                    db.beginTransaction();
                    for (Map.Entry<String, String> entry : userIds.entrySet()) {
                        String oldUserId = entry.getKey();
                        String newUserId = entry.getValue();
                        ContentValues values = new ContentValues();
                        values.put("user_id", newUserId);
                        // A key that matches no row updates nothing and raises no error.
                        db.update("shelfbook_5", values, "user_id=?", new String[]{oldUserId});
                    }
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // db stays null if getWritableDatabase throws, and then there is no
                    // transaction to end.
                    if (db != null) {
                        db.endTransaction();
                    }
                    this.closeDatabase(db);
                }
            }
        }
    }
}
