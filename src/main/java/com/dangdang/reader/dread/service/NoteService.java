/*
 * Keeps text-book notes in the booknote table, keyed by book id and bought state, with
 * synchronized methods that each open and close their own handle. It also builds the payload for
 * cloud sync. getNotSyncBookNotes puts in one deleted entry (status -1) for the note removed from
 * the personal list. It then adds every note of the bought copy whose cloud status is "-1", except
 * the row with the same chapter and offsets. toCloud shapes each of those notes with status 1, and
 * NotSyncNotes holds the list and gives it out as a JSON string.
 */
package com.dangdang.reader.dread.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.personal.domain.PersonalBookNoteHolder;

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
		// Stays empty, never null, when the query fails or finds nothing.
		List<BookNote> notes = new ArrayList<BookNote>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Notes come by chapter, then by start offset. isBought is bound as text and compared
			// as a number by the INTEGER column.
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
			// No uniqueness check, so the same span saved twice leaves two rows, and both go on
			// the next delete of that span.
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
			// Matches on the note's span, not its _id, so every row of the book with this chapter,
			// start and end is removed, whatever its text or line color.
			db.execSQL("DELETE FROM booknote WHERE pid = ? AND isbought = ? AND chapterindex = ? AND notestart = ?"
					+ " AND noteend = ?", new Object[] { pid, isBought, chapterIndex, start, end });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSqliteDb(db);
		}
	}

	/** The notes of a book to send to the cloud, as the JSON list it takes. */
	public static final class NotSyncNotes {
		/**
		 * Filled only by getNotSyncBookNotes, which reaches this private field from the enclosing
		 * class.
		 */
		private final JSONArray notes = new JSONArray();

		public String getNotesString() {
			return notes.toJSONString();
		}
	}

	/**
	 * The note shown in the user's notes, deleted (status -1), together with the notes of that
	 * bought book not sent to the cloud yet (cloud status -1).
	 */
	public synchronized NotSyncNotes getNotSyncBookNotes(PersonalBookNoteHolder.PersonalBookNoteInfo info, String userId) {
		NotSyncNotes result = new NotSyncNotes();
		// Built from the personal list's info, not from a stored row, so it is sent even when the
		// table no longer holds the note. Its operate time is the current time.
		JSONObject deleted = new JSONObject();
		deleted.put("custId", userId);
		deleted.put("productId", info.getProductId());
		deleted.put("chaptersIndex", info.getChaptersIndex());
		deleted.put("characterStartIndex", info.getCharacterStartIndex());
		deleted.put("characterEndIndex", info.getCharacterEndIndex());
		deleted.put("callOutInfo", info.getCallOutInfo());
		deleted.put("noteInfo", info.getNoteInfo());
		deleted.put("bookModVersion", info.getBookModVersion());
		deleted.put("clientOperateTime", System.currentTimeMillis());
		deleted.put("status", -1);
		result.notes.add(deleted);
		// Only the bought copy (isBought 1) is read, with the product id as pid. For example, with
		// info at chapter 3, offsets 10 to 20, a stored note at 3/10/20 is skipped because it is
		// already in the list as deleted. A note elsewhere with cloud status "-1" is added, and
		// notes with any other cloud status are left out.
		for (BookNote note : getBookNoteListByBookId(String.valueOf(info.getProductId()), 1)) {
			boolean same = note.chapterIndex == info.getChaptersIndex() && note.noteStart == info.getCharacterStartIndex()
					&& note.noteEnd == info.getCharacterEndIndex();
			if (same || !"-1".equals(note.cloudStatus)) {
				continue;
			}
			result.notes.add(toCloud(note, userId));
		}
		return result;
	}

	/** A note of the user as the cloud takes it, to be kept there (status 1). */
	public static JSONObject toCloud(BookNote note, String userId) {
		JSONObject item = new JSONObject();
		item.put("custId", userId);
		item.put("productId", note.bookId);
		item.put("chaptersIndex", note.chapterIndex);
		item.put("characterStartIndex", note.noteStart);
		item.put("characterEndIndex", note.noteEnd);
		item.put("callOutInfo", note.sourceText);
		item.put("noteInfo", note.noteText);
		item.put("bookModVersion", note.bookModVersion);
		item.put("drawLineColor", note.drawLineColor);
		item.put("clientOperateTime", note.noteTime);
		item.put("status", 1);
		return item;
	}

	/**
	 * Closes the helper the service holds; a later getReadableDatabase or getWritableDatabase
	 * opens it again.
	 */
	public void closeDB() {
		dbHelper.close();
	}
}
