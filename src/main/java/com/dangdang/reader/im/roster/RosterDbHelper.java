/*
 * Creates and opens the SQLite file that holds one IM account's friend list, and supplies the
 * table and column names that RosterDao builds its queries from. The file name comes from the
 * session's IM id at construction, so each account gets its own database and a helper stays bound
 * to the id it was built with.
 */
package com.dangdang.reader.im.roster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dangdang.reader.im.IMSessionManager;

/**
 * 好友列表数据库
 */
public final class RosterDbHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run on existing files.
     */
    private final static int VERISON = 1;
    // 好友表fields名称
    static final String T_DDROSTER = "ddroster";
    static final String COL_IMID = "column_imid";
    static final String COL_NICKNAME = "column_nickname";
    static final String COL_USERPIC = "column_userpic";
    static final String COL_USERID = "column_userid";
    static final String COL_TYPE = "column_type";
    /** 等级 */
    static final String COL_LEVEL = "column_level";
    /** 性别 */
    static final String COL_SEX = "column_sex";
    static final String COL_DYNAMIC = "column_dynamic";
    /** 时间 */
    static final String COL_TIME = "column_time";
    static final String COL_EXTEND1 = "column_extend1";
    static final String COL_EXTEND2 = "column_extend2";
    static final String COL_EXTEND3 = "column_extend3";
    static final String COL_EXTEND4 = "column_extend4";
    static final String COL_EXTEND5 = "column_extend5";

    /**
     * Example: an IM id of 42 yields the file 42_xingkongroster.db.
     */
    public RosterDbHelper(Context context) {
        // 数据库文件名以imid为前缀
        super(context, IMSessionManager.getInstance().getIMId()
                + "_xingkongroster.db", null, VERISON);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no schema yet. The declared column types act as
        // SQLite affinities, so non-numeric text such as the roster type names is still stored in
        // the INTEGER type column.
        StringBuilder ddrosterBuilder = new StringBuilder();
        ddrosterBuilder.append("CREATE TABLE ").append(T_DDROSTER)
                .append("(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COL_IMID).append(" TEXT,")
                .append(COL_NICKNAME).append(" TEXT,")
                .append(COL_USERPIC).append(" TEXT,")
                .append(COL_USERID).append(" TEXT,")
                .append(COL_TYPE).append(" INTEGER,")
                .append(COL_LEVEL).append(" INTEGER,")
                .append(COL_SEX).append(" TEXT,")
                .append(COL_DYNAMIC).append(" LONG,")
                .append(COL_TIME).append(" LONG,")
                .append(COL_EXTEND1).append(" TEXT,")
                .append(COL_EXTEND2).append(" TEXT,")
                .append(COL_EXTEND3).append(" TEXT,")
                .append(COL_EXTEND4).append(" TEXT,")
                .append(COL_EXTEND5).append(" TEXT")
                .append(");");
        db.execSQL(ddrosterBuilder.toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
