/*
 * Opens a SQLite file at schema version 1 and, on first creation, builds the plan info and plan
 * training tables from the SQL that ReadPlanSql returns.
 */
package com.dangdang.reader.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ReadPlanDbHelper extends SQLiteOpenHelper {
    public ReadPlanDbHelper(Context context) {
        super(context, "read_plan.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Both statements share one try, so if the first throws, the second never runs; the error
        // is only printed.
        try {
            db.execSQL(ReadPlanSql.createPlanInfoTable());
            db.execSQL(ReadPlanSql.createPlanTrainingInfoTable());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
    }
}
