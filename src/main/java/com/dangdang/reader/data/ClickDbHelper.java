/*
 * Opens a SQLite file at schema version 1. On first creation it adds the ddclick table:
 * autoincrement _id, integer uploadstatus, text data and a spare text column1.
 */
package com.dangdang.reader.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ClickDbHelper extends SQLiteOpenHelper {
    public ClickDbHelper(Context context) {
        super(context, "DDClickNew.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // An SQL failure is only printed, and creation still completes.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ddclick('_id' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , uploadstatus INTEGER, data TEXT, column1 TEXT);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
