/*
 * Static helpers the reading screen uses to open a book's bar and to add the book being read to
 * the shelf. Both shelf methods first build a ShelfBook from the reading info; that step returns
 * null when the shelf list already holds the media id, and the methods then return false.
 * Otherwise the record is saved to the database, and the returned record is put into
 * ShelfManager's list.
 */
package com.dangdang.reader.dread.util;

import android.app.Activity;

import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.format.comics.part.ComicsReadInfo;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;

/**
 * Reading-screen links to the book's bar (its comments) and to the shelf.
 */
public final class ReadCommentUtil {

	/**
	 * Private constructor, because the class holds only static methods.
	 */
	private ReadCommentUtil() {
	}

	/**
	 * Opens the bar of the book; the bar is looked up by the book's id. toJoin opens it ready to
	 * join and write.
	 */
	public static void startBar(Activity activity, String mediaId, boolean toJoin, String bookName, int bookType) {
		BarArticleListActivity.launch(activity, null, mediaId, toJoin, bookName, bookType);
	}

	/**
	 * Puts a serial book on the shelf, followed when follow is set, and starts its download when
	 * download is set. True when the book was not on the shelf before.
	 */
	public static boolean addBook2Shelf(Activity activity, PartReadInfo readInfo, boolean follow, boolean download) {
		ShelfBook shelfBook = toShelfBook(activity, readInfo, ShelfBook.BookType.BOOK_TYPE_IS_FULL_NO);
		if (shelfBook == null) {
			return false;
		}
		shelfBook.setFollow(follow);
		// The download is started with the record the save returned, so it works on the same
		// object the shelf list now holds.
		ShelfBook saved = save(activity, shelfBook);
		if (download) {
			ShelfManager.getInstance(activity).downloadBook(saved, ReadCommentUtil.class.getSimpleName());
		}
		return true;
	}

	/**
	 * Puts a comic on the shelf; true when it was not on the shelf before.
	 */
	public static boolean addComicsBook2Shelf(Activity activity, ComicsReadInfo readInfo) {
		// Comics follow the same path without the follow flag or a download.
		ShelfBook shelfBook = toShelfBook(activity, readInfo, ShelfBook.BookType.BOOK_TYPE_IS_COMICS_FULL_NO);
		if (shelfBook == null) {
			return false;
		}
		save(activity, shelfBook);
		return true;
	}

	/**
	 * A shelf record for the book, or null when the book is on the shelf already.
	 */
	private static ShelfBook toShelfBook(Activity activity, com.dangdang.reader.dread.data.BookInfo2 readInfo,
			ShelfBook.BookType bookType) {
		// The default product id is used both for the shelf lookup and as the new record's media
		// id, so an existing entry under that id prevents a duplicate.
		String mediaId = readInfo.getDefaultPid();
		if (ShelfManager.getInstance(activity).getShelfBookFromList(mediaId) != null) {
			return null;
		}
		ShelfBook shelfBook = new ShelfBook();
		shelfBook.setMediaId(mediaId);
		shelfBook.setTitle(readInfo.getBookName());
		shelfBook.setAuthorPenname(readInfo.getAuthorName());
		shelfBook.setCoverPic(readInfo.getBookCover());
		shelfBook.setBookDir(readInfo.getBookDir());
		shelfBook.setBookType(bookType);
		shelfBook.setTryOrFull(ShelfBook.TryOrFull.TRY);
		shelfBook.setLastTime(System.currentTimeMillis());
		return shelfBook;
	}

	private static ShelfBook save(Activity activity, ShelfBook shelfBook) {
		ShelfBook saved = ShelfBookDao2.getInstance(activity).saveOneBook(shelfBook);
		ShelfManager.getInstance(activity).updateBookInList(saved);
		return saved;
	}
}
