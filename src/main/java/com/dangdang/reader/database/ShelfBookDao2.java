/*
 * Extends ShelfBookDao, using its dbManager, cursor and database closers and readBookFromCursor,
 * to map ShelfBook, group and DangUserInfo objects to rows of shelfbook_5, undownbook_type and
 * user. Books are written column by column through toValues and read back by readShelfBook, while
 * reading time and the server's chapter index live in JSON strings inside total_time and
 * book_json. Writes are synchronized on the single instance, and a transaction wraps only the
 * batch updates of server indexes and groups. Errors are logged and turn into empty lists, null or
 * -1 instead of exceptions.
 */
package com.dangdang.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.personal.domain.GroupType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.log.LogM;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the shelf books (table shelfbook_5), the shelf groups (undownbook_type) and the
 * users who logged in on this device (user).
 */
public class ShelfBookDao2 extends ShelfBookDao {

    private static final String TAG = "ShelfBookDao2";
    private static ShelfBookDao2 instance;

    public static synchronized ShelfBookDao2 getInstance(Context context) {
        if (instance == null) {
            instance = new ShelfBookDao2(context.getApplicationContext());
        }
        return instance;
    }

    private ShelfBookDao2(Context context) {
        super(context);
    }

    // ---- books ----

    private ContentValues toValues(ShelfBook book) {
        // Only the columns put here are written, so an update leaves local_group_id, overdue and
        // book_struct as they were.
        ContentValues values = new ContentValues();
        values.put("book_id", book.getMediaId());
        values.put("book_name", book.getTitle());
        values.put("author", book.getAuthorPenname());
        // book_type, try_or_full and book_key are put only when set, so an update keeps the stored
        // values and an insert falls back to the column defaults (0, or null for the key).
        if (book.getBookType() != null) {
            values.put("book_type", book.getBookType().getValue());
        }
        if (book.getTryOrFull() != null) {
            values.put("try_or_full", book.getTryOrFull().ordinal());
        }
        values.put("book_json", book.getBookJson());
        values.put("last_time", book.getLastTime());
        values.put("book_dir", book.getBookDir());
        if (book.getBookKey() != null) {
            values.put("book_key", book.getBookKey());
        }
        values.put("book_finish", book.getBookFinish());
        values.put("read_progress", book.getReadProgress());
        values.put("is_follow", book.isFollow() ? 1 : 0);
        // Unlike the fields above, a missing monthly type or group is written as 0, so updating a
        // book that has no GroupType takes it out of its group.
        values.put("monthly_payment_type", book.getMonthlyPaymentType() == null ? 0 : book.getMonthlyPaymentType().ordinal());
        values.put("user_id", book.getUserId());
        values.put("user_name", book.getUserName());
        // Whether the book is imported is worked out from its media id on each write, not read
        // from the book.
        values.put("local_import", DangdangFileManager.isImportBook(book.getMediaId()) ? 1 : 0);
        values.put("total_time", book.getTotalTime());
        values.put("group_id", book.getGroupType() == null ? 0 : book.getGroupType().getId());
        values.put("expcolumn1", book.getExpColumn1());
        values.put("expcolumn2", book.getExpColumn2());
        values.put("expcolumn3", book.getExpColumn3());
        return values;
    }

    private ShelfBook readShelfBook(Cursor c) {
        ShelfBook book = new ShelfBook();
        // The inherited reader fills the other fields; the lines below set those that this table
        // stores in its own way.
        readBookFromCursor(c, book);
        book.setBookType(ShelfBook.BookType.valueOf(c.getInt(c.getColumnIndex("book_type"))));
        int tryOrFull = c.getInt(c.getColumnIndex("try_or_full"));
        // try_or_full holds an ordinal; a value outside the enum's range leaves the field unset
        // instead of failing.
        if (tryOrFull >= 0 && tryOrFull < ShelfBook.TryOrFull.values().length) {
            book.setTryOrFull(ShelfBook.TryOrFull.values()[tryOrFull]);
        }
        book.setLastTime(c.getLong(c.getColumnIndex("last_time")));
        book.setBookDir(c.getString(c.getColumnIndex("book_dir")));
        book.setBookKey(c.getBlob(c.getColumnIndex("book_key")));
        book.setBookFinish(c.getInt(c.getColumnIndex("book_finish")));
        book.setReadProgress(c.getString(c.getColumnIndex("read_progress")));
        book.setFollow(c.getInt(c.getColumnIndex("is_follow")) == 1);
        book.setTotalTime(c.getString(c.getColumnIndex("total_time")));
        return book;
    }

    private List<ShelfBook> queryBooks(String sql, String[] args) {
        List<ShelfBook> list = new ArrayList<ShelfBook>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbManager.getWritableDatabase();
            // Any failure ends the reading and returns the books read so far; the cursor and
            // database go to the superclass helpers either way.
            c = db.rawQuery(sql, args);
            while (c != null && c.moveToNext()) {
                list.add(readShelfBook(c));
            }
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        } finally {
            closeCursor(c);
            closeDatabase(db);
        }
        return list;
    }

    public ShelfBook getShelfBookById(String mediaId) {
        // book_id is not unique in the table, so with several rows the first one the query returns
        // wins.
        List<ShelfBook> list = queryBooks("select * from shelfbook_5 where book_id=?", new String[]{mediaId});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The books last opened, newest first, at most count.
     */
    public List<ShelfBook> getLastBook(int count) {
        // count becomes the LIMIT; in SQLite 0 gives no rows and a negative value gives no limit.
        return queryBooks("select * from shelfbook_5 order by last_time desc limit ?", new String[]{String.valueOf(count)});
    }

    /**
     * Saves a book on the shelf. When the book is there already its row is updated and the stored
     * book is returned (marked updated); a new book is inserted and null is returned.
     */
    public synchronized ShelfBook saveOneBook(ShelfBook book) {
        // The lookup runs before the write, both inside this synchronized method, so another save
        // through this instance cannot come in between.
        ShelfBook old = getShelfBookById(book.getMediaId());
        SQLiteDatabase db = null;
        try {
            db = dbManager.getWritableDatabase();
            ContentValues values = toValues(book);
            if (old == null) {
                // A new book without a time gets the current time, so it heads getLastBook.
                if (book.getLastTime() == 0) {
                    values.put("last_time", System.currentTimeMillis());
                }
                long id = db.insert("shelfbook_5", null, values);
                // The row id from insert, -1 if SQLite could not insert, is stored on the book.
                book.setId((int) id);
                return null;
            }
            // Every row with this book_id is updated, and the caller gets the book back with the
            // old row's id and marked as updated.
            db.update("shelfbook_5", values, "book_id=?", new String[]{book.getMediaId()});
            book.setId(old.getId());
            book.setUpdate(true);
            return book;
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
            // A failure also returns null, the same as a fresh insert.
            return null;
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Stores the latest chapter index the server has for each book (kept in book_json).
     */
    public synchronized void updateServerMax(List<ShelfBook> books) {
        SQLiteDatabase db = null;
        try {
            db = dbManager.getWritableDatabase();
            db.beginTransaction();
            for (ShelfBook book : books) {
                // The chapter index is merged into the existing JSON, keeping its other keys; an
                // empty book_json starts from {}.
                JSONObject json = TextUtils.isEmpty(book.getBookJson()) ? new JSONObject() : new JSONObject(book.getBookJson());
                json.put("serverLastIndexOrder", book.getServerLastIndexOrder());
                // The book object changes before its row is written, so after a rollback the
                // objects hold the new JSON while the table keeps the old.
                book.setBookJson(json.toString());
                ContentValues values = new ContentValues();
                values.put("book_json", book.getBookJson());
                db.update("shelfbook_5", values, "book_id=?", new String[]{book.getMediaId()});
            }
            // Any error, e.g. a book_json that does not parse, skips this, and endTransaction
            // undoes every book's update.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeDatabase(db);
        }
    }

    /**
     * Books of the user whose reading time (pauseTime in total_time) is not yet sent.
     */
    public List<ShelfBook> getShelfBookNoSyncReadingTime(String userId) {
        List<ShelfBook> result = new ArrayList<ShelfBook>();
        // LIKE narrows the rows first and the JSON check below decides: a total_time of
        // {"pauseTime":0} passes the LIKE but is dropped, while {"pauseTime":120} is kept.
        for (ShelfBook book : queryBooks("select * from shelfbook_5 where user_id=? and total_time like ?",
                new String[]{userId, "%pauseTime%"})) {
            try {
                if (new JSONObject(book.getTotalTime()).optLong("pauseTime", 0) > 0) {
                    result.add(book);
                }
            } catch (Exception e) {
                // A total_time that does not parse only leaves that one book out.
                LogM.e(TAG, e.toString());
            }
        }
        return result;
    }

    /**
     * The reading time of these books was sent: their pauseTime goes back to 0.
     */
    public synchronized void resetShelfBookSyncReadingTime(List<ShelfBook> books) {
        SQLiteDatabase db = null;
        try {
            db = dbManager.getWritableDatabase();
            // There is no transaction: a book whose total_time does not parse stops the loop, and
            // the books before it stay reset.
            for (ShelfBook book : books) {
                JSONObject json = new JSONObject(book.getTotalTime());
                // Only pauseTime is set to 0; the other keys of the JSON are kept.
                json.put("pauseTime", 0);
                book.setTotalTime(json.toString());
                ContentValues values = new ContentValues();
                values.put("total_time", book.getTotalTime());
                db.update("shelfbook_5", values, "book_id=?", new String[]{book.getMediaId()});
            }
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Keeps the reading time (the read-time JSON) of the book.
     */
    public synchronized void updateBookReadTime(String mediaId, String readTime) {
        SQLiteDatabase db = null;
        try {
            db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The whole total_time JSON is replaced, pauseTime included.
            values.put("total_time", readTime);
            db.update("shelfbook_5", values, "book_id=?", new String[]{mediaId});
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        } finally {
            closeDatabase(db);
        }
    }

    // ---- groups ----

    /**
     * Makes a shelf group; returns its id, or -1 when it could not be made.
     */
    public synchronized int createGroup(String name, long createTime) {
        SQLiteDatabase db = null;
        try {
            db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("create_time", createTime);
            // insert gives the new row id, or -1 if the row could not be added; the long is cast
            // to int.
            return (int) db.insert("undownbook_type", null, values);
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
            return -1;
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Moves the books into the group with this id.
     */
    public synchronized void updateGroup(List<ShelfBook> books, int groupId) {
        SQLiteDatabase db = null;
        try {
            db = dbManager.getWritableDatabase();
            db.beginTransaction();
            for (ShelfBook book : books) {
                ContentValues values = new ContentValues();
                values.put("group_id", groupId);
                db.update("shelfbook_5", values, "book_id=?", new String[]{book.getMediaId()});
                // The in-memory book gets the group id as well; a book with no GroupType gets a
                // new one holding only the id.
                GroupType groupType = book.getGroupType() == null ? new GroupType() : book.getGroupType();
                groupType.setId(groupId);
                book.setGroupType(groupType);
            }
            // Reached only when every update ran; otherwise endTransaction rolls all books back,
            // while the objects changed before the error keep the new id.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeDatabase(db);
        }
    }

    // ---- users ----

    private ContentValues toValues(DangUserInfo userInfo) {
        ContentValues values = new ContentValues();
        // username and nickname both take name.
        values.put("user_id", userInfo.id);
        values.put("username", userInfo.name);
        values.put("nickname", userInfo.name);
        values.put("nickname_all", userInfo.nameAll);
        // Stamped on every save or update; getUserInfoList orders by it, so the last user saved
        // comes first.
        values.put("last_time", System.currentTimeMillis());
        values.put("token", userInfo.token);
        values.put("head_img", userInfo.head);
        values.put("sex", userInfo.sex);
        values.put("login_type", userInfo.loginType == null ? 0 : userInfo.loginType.ordinal());
        values.put("email", userInfo.email);
        values.put("phone", userInfo.telephone);
        values.put("regist", userInfo.registerDate);
        values.put("vip", userInfo.isVip ? 1 : 0);
        values.put("create_bar", userInfo.createBar ? 1 : 0);
        values.put("reward_head", userInfo.rewardHead ? 1 : 0);
        values.put("reward_introduct", userInfo.rewardIntroduct ? 1 : 0);
        values.put("reward_nick_name", userInfo.rewardNickName ? 1 : 0);
        values.put("gold", userInfo.gold);
        values.put("silver", userInfo.silver);
        values.put("friend", userInfo.friend);
        values.put("info", userInfo.info);
        values.put("level", userInfo.level);
        // The whole user object is kept as JSON here, and getUserInfoList rebuilds users from this
        // column alone.
        values.put("exp_column1", JSON.toJSONString(userInfo));
        return values;
    }

    /**
     * Keeps a user who logged in; a user kept already is updated.
     */
    public synchronized void saveUserInfo(DangUserInfo userInfo) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbManager.getWritableDatabase();
            c = db.rawQuery("select _id from user where user_id=?", new String[]{userInfo.id});
            // The cursor is closed and set to null before writing, so the finally block skips it.
            boolean exists = c != null && c.moveToFirst();
            closeCursor(c);
            c = null;
            if (exists) {
                // user_id decides between update and insert, so a user stays one row however often
                // they log in.
                db.update("user", toValues(userInfo), "user_id=?", new String[]{userInfo.id});
            } else {
                db.insert("user", null, toValues(userInfo));
            }
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        } finally {
            closeCursor(c);
            closeDatabase(db);
        }
    }

    public synchronized void updateUserInfo(DangUserInfo userInfo) {
        SQLiteDatabase db = null;
        try {
            db = dbManager.getWritableDatabase();
            // Rows are matched on user_id; a user not kept yet is not added here.
            db.update("user", toValues(userInfo), "user_id=?", new String[]{userInfo.id});
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        } finally {
            closeDatabase(db);
        }
    }

    public synchronized void deleteUserInfo(DangUserInfo userInfo) {
        SQLiteDatabase db = null;
        try {
            db = dbManager.getWritableDatabase();
            // Removes every row with this user_id.
            db.delete("user", "user_id=?", new String[]{userInfo.id});
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * The users kept, the one who logged in last first.
     */
    public List<DangUserInfo> getUserInfoList() {
        List<DangUserInfo> list = new ArrayList<DangUserInfo>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbManager.getWritableDatabase();
            c = db.rawQuery("select exp_column1 from user order by last_time desc", null);
            while (c != null && c.moveToNext()) {
                String json = c.getString(0);
                // Rows without JSON are skipped; a parse error ends the loop and returns the users
                // read so far.
                if (!TextUtils.isEmpty(json)) {
                    list.add(JSON.parseObject(json, DangUserInfo.class));
                }
            }
        } catch (Exception e) {
            LogM.e(TAG, e.toString());
        } finally {
            closeCursor(c);
            closeDatabase(db);
        }
        return list;
    }
}
