/*
 * Wraps MarkService and NoteService for the reading page. Adds, updates and deletes go through the
 * operation methods, where an update is a delete followed by a save. Page queries filter the
 * book's full list by chapter, element range and sameVersion. getBookNotes and the version
 * migration take the book from ReaderApp's current BookInfo2 and do nothing for any other
 * ReadInfo.
 */
package com.dangdang.reader.cloud;

import android.content.Context;

import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.BookMark;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.format.BaseFormatBook;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.service.MarkService;
import com.dangdang.reader.dread.service.NoteService;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读中的书签和笔记：保存在本地库里（status "1" 有效，cloudStatus "-1" 未同步到云端），
 * 供阅读页查询某一页上的书签、笔记
 */
public class MarkNoteManager {

	public enum OperateType {
		NEW, UPDATE, DELETE
	}

	private final MarkService markService;
	private final NoteService noteService;

	public MarkNoteManager(Context context) {
		this.markService = new MarkService(context);
		this.noteService = new NoteService(context);
	}

	// ---------------------------------------------------------------- 书签

	public void operationBookMark(BookMark mark, OperateType type) {
		if (type == OperateType.NEW) {
			markService.saveBookMark(mark);
		} else if (type == OperateType.UPDATE) {
			// Deleting first makes the save store the changed fields rather than add a second
			// copy.
			markService.deleteBookMark(mark);
			markService.saveBookMark(mark);
		} else {
			markService.deleteBookMark(mark);
		}
	}

	/**
	 * 一页（章内元素start到end）上是否有书签
	 */
	public boolean checkMarkExist(String pid, String modVersion, int isBought, int chapterIndex, int start, int end) {
		// Both ends are inclusive. On a page spanning elements 100 to 180, a mark at 180 counts.
		return !getMarks(pid, modVersion, isBought, chapterIndex, start, end).isEmpty();
	}

	/**
	 * 删除一页（章内元素start到end）上的书签
	 */
	public void deleteBookMark(String pid, String modVersion, int isBought, int chapterIndex, int start, int end, long markTime) {
		// Every mark on the page is removed, not only one. markTime plays no part in choosing
		// them.
		for (BookMark mark : getMarks(pid, modVersion, isBought, chapterIndex, start, end)) {
			markService.deleteBookMark(mark);
		}
	}

	/**
	 * Keeps the marks in the chapter whose element lies within start and end inclusive and whose
	 * version passes sameVersion. A null list from the service gives an empty result.
	 */
	private List<BookMark> getMarks(String pid, String modVersion, int isBought, int chapterIndex, int start, int end) {
		List<BookMark> result = new ArrayList<BookMark>();
		List<BookMark> marks = markService.getBookMarkList(pid, isBought);
		if (marks != null) {
			for (BookMark mark : marks) {
				if (mark.chapterIndex == chapterIndex && mark.elementIndex >= start && mark.elementIndex <= end
						&& sameVersion(mark.bookModVersion, modVersion)) {
					result.add(mark);
				}
			}
		}
		return result;
	}

	// ---------------------------------------------------------------- 笔记

	public void operationBookNote(BookNote note, OperateType type) {
		if (type == OperateType.NEW) {
			noteService.saveBookNote(note);
		} else if (type == OperateType.UPDATE) {
			// The note is found by position, so changing noteText and then calling UPDATE replaces
			// the stored row.
			noteService.deleteBookNote(note.bookId, note.isBought, note.chapterIndex, note.noteStart, note.noteEnd);
			noteService.saveBookNote(note);
		} else {
			noteService.deleteBookNote(note.bookId, note.isBought, note.chapterIndex, note.noteStart, note.noteEnd);
		}
	}

	/**
	 * 正好划在start到end上的笔记，没有时为null
	 */
	public BookNote checkNoteExist(String bookId, String modVersion, int isBought, int chapterIndex, int start, int end) {
		List<BookNote> notes = noteService.getBookNoteListByBookId(bookId, isBought);
		if (notes != null) {
			for (BookNote note : notes) {
				// The start and end must match exactly, and the first such note in the service's
				// order is returned.
				if (note.chapterIndex == chapterIndex && note.noteStart == start && note.noteEnd == end
						&& sameVersion(note.bookModVersion, modVersion)) {
					return note;
				}
			}
		}
		return null;
	}

	/**
	 * 正在读的书在这一页（章内元素start到end）上的笔记
	 */
	public List<BookNote> getBookNotes(int chapterIndex, int start, int end) {
		List<BookNote> result = new ArrayList<BookNote>();
		ReadInfo readInfo = ReaderApp.getApp().getReadInfo();
		// With no book open as BookInfo2, the result is an empty list, never null.
		if (!(readInfo instanceof BookInfo2)) {
			return result;
		}
		BookInfo2 info = (BookInfo2) readInfo;
		List<BookNote> notes = noteService.getBookNoteListByBookId(info.getDefaultPid(), info.isBoughtToInt());
		if (notes != null) {
			for (BookNote note : notes) {
				// Overlap test: a note from 90 to 110 on a page from 100 to 180 is kept, since 90
				// <= 180 and 110 >= 100. A note from 181 to 200 is not.
				if (note.chapterIndex == chapterIndex && note.noteStart <= end && note.noteEnd >= start
						&& sameVersion(note.bookModVersion, info.getEpubModVersion())) {
					result.add(note);
				}
			}
		}
		return result;
	}

	/**
	 * 书换了版本后，把旧版本的书签和笔记记到新版本下
	 */
	public void UpdateMarksAndBookNotesIfModVersionChange(Book book, BaseFormatBook bookManager) {
		ReadInfo readInfo = ReaderApp.getApp().getReadInfo();
		if (!(readInfo instanceof BookInfo2)) {
			return;
		}
		BookInfo2 info = (BookInfo2) readInfo;
		String modVersion = info.getEpubModVersion();
		List<BookMark> marks = markService.getBookMarkList(info.getDefaultPid(), info.isBoughtToInt());
		if (marks != null) {
			for (BookMark mark : marks) {
				// Marks with no version pass sameVersion and are left as they are.
				if (!sameVersion(mark.bookModVersion, modVersion)) {
					markService.deleteBookMark(mark);
					mark.bookModVersion = modVersion;
					markService.saveBookMark(mark);
				}
			}
		}
		List<BookNote> notes = noteService.getBookNoteListByBookId(info.getDefaultPid(), info.isBoughtToInt());
		if (notes != null) {
			for (BookNote note : notes) {
				if (!sameVersion(note.bookModVersion, modVersion)) {
					// The version is set before the UPDATE, which is safe because its delete finds
					// the note by position, not by version.
					note.bookModVersion = modVersion;
					operationBookNote(note, OperateType.UPDATE);
				}
			}
		}
	}

	/**
	 * A mark or note without a version belongs to every version.
	 */
	private static boolean sameVersion(String stored, String current) {
		// For example, stored "3" with current "4" gives false, and stored "3" with current null
		// gives true.
		return stored == null || stored.length() == 0 || current == null || stored.equals(current);
	}
}
