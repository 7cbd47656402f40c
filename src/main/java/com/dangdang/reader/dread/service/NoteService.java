package com.dangdang.reader.dread.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dangdang.reader.dread.data.BookNote;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes (underlines with or without text) of text books (booknote table), by book id and
 * bought state.
 */
public class NoteService extends BaseDbHelper {

	public NoteService(Context context) {
		super(context);
	}

	/** The notes of the book, in reading order. */
	public synchronized List<BookNote> getBookNoteListByBookId(String pid, int isBought) {
		List<BookNote> notes = new ArrayList<BookNote>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM booknote WHERE pid = ? AND isbought = ? ORDER BY chapterindex, notestart",
					new String[] { pid, String.valueOf(isBought) });
			while (cursor.moveToNext()) {
				BookNote note = new BookNote();
				note.id = cursor.getInt(cursor.getColumnIndex("_id"));
				note.bookId = cursor.getString(cursor.getColumnIndex("pid"));
				note.isBought = cursor.getInt(cursor.getColumnIndex("isbought"));
				note.bookPath = cursor.getString(cursor.getColumnIndex("bookpath"));
				note.chapterIndex = cursor.getInt(cursor.getColumnIndex("chapterindex"));
				note.chapterName = cursor.getString(cursor.getColumnIndex("chaptername"));
				note.noteStart = cursor.getInt(cursor.getColumnIndex("notestart"));
				note.noteEnd = cursor.getInt(cursor.getColumnIndex("noteend"));
				note.sourceText = cursor.getString(cursor.getColumnIndex("sourcetext"));
				note.noteText = cursor.getString(cursor.getColumnIndex("notetext"));
				note.noteTime = cursor.getLong(cursor.getColumnIndex("notetime"));
				note.status = cursor.getString(cursor.getColumnIndex("status"));
				note.cloudStatus = cursor.getString(cursor.getColumnIndex("cloudstatus"));
				note.modifyTime = cursor.getString(cursor.getColumnIndex("modifytime"));
				note.bookModVersion = cursor.getString(cursor.getColumnIndex("modversion"));
				note.drawLineColor = cursor.getInt(cursor.getColumnIndex("drawlinecolor"));
				notes.add(note);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeSqliteDb(db);
		}
		return notes;
	}

	public synchronized void saveBookNote(BookNote note) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL("INSERT INTO booknote (pid, isbought, bookpath, chapterindex, chaptername, notestart, noteend,"
					+ " sourcetext, notetext, notetime, status, cloudstatus, modifytime, modversion, drawlinecolor)"
					+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { note.bookId, note.isBought, note.bookPath, note.chapterIndex, note.chapterName,
							note.noteStart, note.noteEnd, note.sourceText, note.noteText, note.noteTime, note.status,
							note.cloudStatus, note.modifyTime, note.bookModVersion, note.drawLineColor });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSqliteDb(db);
		}
	}

	/** Deletes the note of the book that covers start to end of the chapter. */
	public synchronized void deleteBookNote(String pid, int isBought, int chapterIndex, int start, int end) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL("DELETE FROM booknote WHERE pid = ? AND isbought = ? AND chapterindex = ? AND notestart = ?"
					+ " AND noteend = ?", new Object[] { pid, isBought, chapterIndex, start, end });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSqliteDb(db);
		}
	}

	public void closeDB() {
		dbHelper.close();
	}
}
