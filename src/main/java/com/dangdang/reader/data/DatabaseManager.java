/*
 * Opens one SQLite file, ddreader_shelf.db at schema version 5, through a single process-wide
 * helper that the DAOs fetch with getInstance and then ask for a writable database. onCreate
 * builds the four tables and the buybook index, and onUpgrade reruns the same statements, so
 * nothing is dropped or migrated. closeSqlite leaves the connection open and only logs when it is
 * handed a database still inside a transaction.
 */
package com.dangdang.reader.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dangdang.zframework.log.LogM;

/**
 * The shelf database: the shelf books (shelfbook_5), their groups (undownbook_type), the users
 * who logged in on this device (user) and the books they bought (buybook). One helper serves the
 * whole app; the database stays open while the app runs.
 */
public final class DatabaseManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "ddreader_shelf.db";
    private static final int DB_VERSION = 5;

    private static DatabaseManager instance;

    /**
     * Synchronized so that two threads asking at once still share one helper; keeping the
     * application context means the singleton does not hold on to the caller's context.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade run this method again: a table that exists keeps its rows
        // and columns, and only missing tables are created.
        db.execSQL("CREATE TABLE IF NOT EXISTS shelfbook_5 (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "book_id VARCHAR, book_name VARCHAR, author VARCHAR, book_type INTEGER DEFAULT 0, "
                + "try_or_full INTEGER DEFAULT 0, book_json TEXT, last_time LONG DEFAULT 0, book_dir VARCHAR, "
                + "book_key BLOB, book_finish INTEGER DEFAULT 0, read_progress VARCHAR, is_follow INTEGER DEFAULT 0, "
                + "monthly_payment_type INTEGER DEFAULT 0, user_id VARCHAR, user_name VARCHAR, "
                + "local_import INTEGER DEFAULT 0, total_time VARCHAR, book_struct BLOB, "
                + "local_group_id INTEGER DEFAULT 0, overdue INTEGER DEFAULT 0, group_id INTEGER DEFAULT 0, "
                + "expcolumn1 VARCHAR, expcolumn2 VARCHAR, expcolumn3 VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS undownbook_type (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name VARCHAR, create_time LONG DEFAULT 0)");
        db.execSQL(UserTableSql.createUserTable());
        db.execSQL("CREATE TABLE IF NOT EXISTS buybook (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_id VARCHAR, book_id VARCHAR, book_name VARCHAR, author VARCHAR, category VARCHAR, "
                + "buy_time LONG DEFAULT 0, book_json TEXT, hide INTEGER DEFAULT 0)");
        db.execSQL(ShelfTableIndexes.createBuyTableIndex());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving up from any older version therefore only adds the missing tables and the index;
        // no column is added to an old table, since nothing is altered or dropped.
        onCreate(db);
    }

    /**
     * The database stays open for the app's life; a caller is done with it here.
     */
    public void closeSqlite(SQLiteDatabase db) {
        // The connection is shared by all callers, so nothing is closed here; a caller that says
        // it is done while its transaction is still open is only logged.
        if (db != null && db.inTransaction()) {
            LogM.e("DatabaseManager", "closeSqlite inside a transaction");
        }
    }
}
