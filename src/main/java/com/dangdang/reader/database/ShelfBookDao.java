/*
 * Base class for shelf data-access classes, built on the shared database manager. Its static
 * helpers map cursor rows to shelf books and their group types. A subclass runs its queries, maps
 * rows with readBookFromCursor or bindGroupType, then releases resources with closeCursor and
 * closeDatabase. Both of those print any close failure instead of throwing it.
 */
package com.dangdang.reader.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dangdang.reader.data.DatabaseManager;
import com.dangdang.reader.personal.domain.GroupType;
import com.dangdang.reader.personal.domain.ShelfBaseBook;

import org.json.JSONObject;

/**
 * 数据库dao
 */
public abstract class ShelfBookDao {
    protected DatabaseManager dbManager;

    public ShelfBookDao(Context context) {
        dbManager = DatabaseManager.getInstance(context);
    }

    /**
     * 关闭数据库
     */
    protected final void closeDatabase(SQLiteDatabase db) {
        try {
            if (this.dbManager != null) {
                // Closing goes through the manager rather than through db.close(); a null manager
                // skips it.
                this.dbManager.closeSqlite(db);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 关闭游标
     */
    protected static void closeCursor(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 绑定分组书架信息
     */
    protected static void bindGroupType(SQLiteDatabase db, String sql, ShelfBaseBook book) throws SQLException {
        GroupType gt = null;
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            gt = readGroupType(c);
        }
        closeCursor(c);
        // When the query finds no row, an empty GroupType is bound, so the book never gets a null
        // group; the category string is then that object's initial name.
        if (gt == null) {
            gt = new GroupType();
        }
        book.setCategorys(gt.getName());
        book.setGroupType(gt);
    }

    /**
     * 读取分组书架信息
     */
    protected static GroupType readGroupType(Cursor c) {
        GroupType gt = new GroupType();
        gt.setId(c.getInt(c.getColumnIndex("_id")));
        gt.setName(c.getString(c.getColumnIndex("name")));
        gt.setCreateTime(c.getLong(c.getColumnIndex("create_time")));
        return gt;
    }

    /**
     * 读取书
     *
     * @return book_json
     */
    protected static JSONObject readBookFromCursor(Cursor cursor, ShelfBaseBook book) {
        book.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        book.setMediaId(cursor.getString(cursor.getColumnIndex("book_id")));
        book.setAuthorPenname(cursor.getString(cursor.getColumnIndex("author")));
        String bookJson = cursor.getString(cursor.getColumnIndex("book_json"));// book_json数据
        book.setBookJson(bookJson);
        JSONObject json = null;
        String bookName = cursor.getString(cursor.getColumnIndex("book_name"));
        // The name column wins; the JSON bookName is used only when it is null or empty, e.g. an
        // empty book_name with {"bookName":"A"} gives the title A.
        try {
            json = new JSONObject(bookJson);
            book.setBookSize(json.optLong("bookSize", 0));
            book.setSaleId(json.optString("saleid", ""));
            book.setDescs(json.optString("desc", ""));
            if (bookName == null || bookName.length() == 0) {
                bookName = json.optString("bookName", "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            json = null;
        }
        book.setTitle(bookName);
        book.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        book.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        book.setExpColumn1(cursor.getString(cursor.getColumnIndex("expcolumn1")));
        book.setExpColumn2(cursor.getString(cursor.getColumnIndex("expcolumn2")));
        book.setExpColumn3(cursor.getString(cursor.getColumnIndex("expcolumn3")));
        // 分组的id
        GroupType groupType = new GroupType();
        int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
        groupType.setId(groupId);
        book.setGroupType(groupType);
        return json;
    }
}
