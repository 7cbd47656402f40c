/*
 * Builds a shelf record for each imported file and saves it through the DAO only when no record
 * with the same id exists, so importing a file twice keeps the first record. A batch import adds
 * every file, then asks the shelf manager for its list and broadcasts a refresh so that shelf
 * screens redraw. Removal looks the record up by the same path-derived id and hands it to the
 * shelf manager, leaving the file on disk.
 */
package com.dangdang.reader.utils;

import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.FileEntry;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.MD5Util;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Puts local book files (txt, pdf, epub) on the shelf. An imported book's id is the import
 * prefix of its kind followed by the MD5 of its path, so one file is one shelf book.
 */
public class ShelfBookAdder {

	private static final String TAG = "ShelfBookAdder";
	/** Files smaller than this are not taken for books. */
	private static final long MIN_BOOK_SIZE = 1024;

	private final Context context;
	private final ShelfBookDao2 dao;

	public ShelfBookAdder(Context context, ShelfBookDao2 dao) {
		this.context = context.getApplicationContext();
		this.dao = dao;
	}

	/**
	 * The id depends on the exact path string, so callers pass absolute paths. The same file
	 * reached by another path would get a different id.
	 */
	private static String getImportBookId(String path) {
		return DangdangFileManager.getImportBooksPreIndex(path) + MD5Util.getMD5Str(path);
	}

	/**
	 * True when the file can be imported: it is there, is a txt, pdf or epub, and not tiny.
	 */
	public boolean checkImportBook(String path) {
		File file = new File(path);
		// The extension check and the 1024-byte floor both have to pass. A missing path or a
		// folder fails isFile first.
		return file.isFile() && DangdangFileManager.isImportBookEndsWith(file) && file.length() >= MIN_BOOK_SIZE;
	}

	public void addBookListToShelfBook(List<FileEntry> files) {
		for (FileEntry entry : files) {
			addBookToShelf(entry.file.getAbsolutePath());
		}
		// This is asked once after all files are saved, not once per file.
		ShelfManager.getInstance(context).getShelfList(true);
		context.sendBroadcast(new Intent("com.dangdang.reader.broadcast.refresh.booklist"));
	}

	/**
	 * Puts one file on the shelf (a file there already keeps its entry).
	 */
	public void addBookToShelf(String path) {
		File file = new File(path);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// The title is the name without its last extension. A name starting with its only dot,
		// such as ".txt", is kept whole, and "a.b.epub" gives "a.b".
		String title = dot > 0 ? name.substring(0, dot) : name;
		ShelfBook book = new ShelfBook();
		book.setMediaId(getImportBookId(file.getAbsolutePath()));
		book.setTitle(title);
		book.setBookDir(file.getAbsolutePath());
		book.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);
		book.setTryOrFull(ShelfBook.TryOrFull.FULL);
		book.setBookSize(file.length());
		book.setBookFinish(1);
		book.setLastTime(System.currentTimeMillis());
		// If building the JSON fails, the book is still saved, only without its JSON.
		try {
			JSONObject json = new JSONObject();
			json.put("bookName", title);
			json.put("bookSize", file.length());
			book.setBookJson(json.toString());
		} catch (Exception e) {
			LogM.e(TAG, e.toString());
		}
		// An existing record is left untouched, so its title, size and last time are not
		// refreshed.
		if (dao.getShelfBookById(book.getMediaId()) == null) {
			dao.saveOneBook(book);
		}
	}

	/**
	 * Takes the book of this file off the shelf; the file stays.
	 */
	public void deleteBookOnShelf(String path) {
		// The id is built from the absolute path, just as in addBookToShelf, so a relative path
		// given here still finds the record.
		ShelfBook book = dao.getShelfBookById(getImportBookId(new File(path).getAbsolutePath()));
		if (book != null) {
			ShelfManager.getInstance(context).deleteOneBook(book, false);
		}
	}
}
