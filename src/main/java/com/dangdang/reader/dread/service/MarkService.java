/*
 * Reads, adds and deletes text-book marks in the bookmark table, keyed by book id and bought
 * state. Every method is synchronized on the service, opens its own database handle and closes it
 * in finally. Errors are only printed, which leaves an empty list or an unchanged table.
 */
package com.dangdang.reader.dread.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dangdang.reader.dread.data.BookMark;

import java.util.ArrayList;
import java.util.List;

/**
 * The marks of text books (bookmark table), by book id and bought state (a trial and the bought
 * book keep their own marks).
 */
public class MarkService extends BaseDbHelper {

	public MarkService(Context context) {
		super(context);
	}

	/** The marks of the book, in reading order. */
	public synchronized List<BookMark> getBookMarkList(String pid, int isBought) {
		// Stays empty, never null, when the query fails or finds nothing.
		List<BookMark> marks = new ArrayList<BookMark>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// isBought is bound as text. The INTEGER column compares it as a number, so "1"
			// matches 1. Marks come by chapter, then by element index within the chapter.
			cursor = db.rawQuery("SELECT * FROM bookmark WHERE pid = ? AND isbought = ? ORDER BY chapterindex, elementindex",
					new String[] { pid, String.valueOf(isBought) });
			while (cursor.moveToNext()) {
				BookMark mark = new BookMark();
				mark.pId = cursor.getString(cursor.getColumnIndex("pid"));
				mark.isBought = cursor.getInt(cursor.getColumnIndex("isbought"));
				mark.bookPath = cursor.getString(cursor.getColumnIndex("bookpath"));
				mark.chapterIndex = cursor.getInt(cursor.getColumnIndex("chapterindex"));
				mark.elementIndex = cursor.getInt(cursor.getColumnIndex("elementindex"));
				mark.chapterName = cursor.getString(cursor.getColumnIndex("chaptername"));
				mark.markTime = cursor.getLong(cursor.getColumnIndex("marktime"));
				mark.markText = cursor.getString(cursor.getColumnIndex("marktext"));
				mark.status = cursor.getString(cursor.getColumnIndex("status"));
				mark.cloudStatus = cursor.getString(cursor.getColumnIndex("cloudstatus"));
				mark.bookModVersion = cursor.getString(cursor.getColumnIndex("modversion"));
				marks.add(mark);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeSqliteDb(db);
		}
		return marks;
	}

	public synchronized void saveBookMark(BookMark mark) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// A plain insert with no uniqueness check, so saving the same mark twice leaves two
			// rows. deleteBookMark removes both, since it matches on book, bought state, chapter
			// and element.
			db.execSQL("INSERT INTO bookmark (pid, isbought, bookpath, chapterindex, elementindex, chaptername,"
					+ " marktime, marktext, status, cloudstatus, modversion) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { mark.pId, mark.isBought, mark.bookPath, mark.chapterIndex, mark.elementIndex,
							mark.chapterName, mark.markTime, mark.markText, mark.status, mark.cloudStatus,
							mark.bookModVersion });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSqliteDb(db);
		}
	}

	public synchronized void deleteBookMark(BookMark mark) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL("DELETE FROM bookmark WHERE pid = ? AND isbought = ? AND chapterindex = ? AND elementindex = ?",
					new Object[] { mark.pId, mark.isBought, mark.chapterIndex, mark.elementIndex });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSqliteDb(db);
		}
	}

	/**
	 * Closes the helper the service holds; a later getReadableDatabase or getWritableDatabase
	 * opens it again.
	 */
	public void closeDB() {
		dbHelper.close();
	}
}
