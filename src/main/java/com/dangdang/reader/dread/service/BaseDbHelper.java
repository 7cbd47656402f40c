/*
 * Each DAO built on this class gets its own SQLiteOpenHelper for dread.db at version 1, made from
 * the application context so that no screen is held. On first open the helper creates the three
 * tables, each with an autoincrement _id and the pid and isbought columns the DAOs filter by. The
 * close helpers skip handles that are null or already closed, so DAOs can call them from finally
 * blocks without checks.
 */
package com.dangdang.reader.dread.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the reader's DAOs: the reader database. pdfmarks holds the page marks of PDF and comic
 * books, bookmark and booknote the marks and notes of text books. Each DAO method opens its own handle from dbHelper and closes it with
 * closeSqliteDb.
 */
public class BaseDbHelper {

	private static final String DB_NAME = "dread.db";
	private static final int DB_VERSION = 1;

	protected final SQLiteOpenHelper dbHelper;

	public BaseDbHelper(Context context) {
		dbHelper = new ReaderDbOpenHelper(context.getApplicationContext());
	}

	protected final void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	protected final void closeSqliteDb(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	private static final class ReaderDbOpenHelper extends SQLiteOpenHelper {

		ReaderDbOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS lets each statement run against a file that already holds a table of
			// that name without failing.
			db.execSQL("CREATE TABLE IF NOT EXISTS pdfmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT,"
					+ " isbought INTEGER DEFAULT 0, bookpath TEXT, chapterindex INTEGER DEFAULT 0,"
					+ " elementindex INTEGER DEFAULT 0, pageindex INTEGER, marktext TEXT, marktime INTEGER,"
					+ " chaptername TEXT, rearrangement INTEGER DEFAULT 0, expcolumn1 TEXT, expcolumn2 TEXT,"
					+ " expcolumn3 TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT,"
					+ " isbought INTEGER DEFAULT 0, bookpath TEXT, chapterindex INTEGER, elementindex INTEGER,"
					+ " chaptername TEXT, marktime INTEGER, marktext TEXT, status TEXT, cloudstatus TEXT,"
					+ " modversion TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS booknote (_id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT,"
					+ " isbought INTEGER DEFAULT 0, bookpath TEXT, chapterindex INTEGER, chaptername TEXT,"
					+ " notestart INTEGER, noteend INTEGER, sourcetext TEXT, notetext TEXT, notetime INTEGER,"
					+ " status TEXT, cloudstatus TEXT, modifytime TEXT, modversion TEXT, drawlinecolor INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
