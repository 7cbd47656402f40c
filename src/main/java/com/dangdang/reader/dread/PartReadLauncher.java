/*
 * Turns the store's description of a book read chapter by chapter into the read info its reader
 * needs, prepares the matching reader app with that info and the book's folder, and then starts
 * the reading screen. Callers fill a BookInfo through its setters and pass it to startPartRead.
 * The intent carries only the product id and the book name, so everything else reaches the screen
 * through prepareInit, which always runs before startActivity.
 */
package com.dangdang.reader.dread;

import android.app.Activity;
import android.content.Intent;

import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.format.DDFile;
import com.dangdang.reader.dread.format.comics.part.ComicsApp;
import com.dangdang.reader.dread.format.comics.part.ComicsReadInfo;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;

/**
 * Opens a book that is read chapter by chapter from the store: book type 6 (comics) in the comics
 * reader, any other in the serial book reader. The book's folder holds the chapters downloaded.
 */
public class PartReadLauncher {

	/** What the store knows of the book to open. */
	public static class BookInfo {
		/**
		 * Goes into the read info as the book file; the folder in bookDir is what the reader is
		 * opened on.
		 */
		private String bookFile;
		private String bookDir;
		private String bookId;
		private String bookName;
		private int bookType;
		private int fileType;
		private String saleId;
		private String bookAuthor;
		private String bookCover;
		private String bookDesc;
		private String bookCategories;
		private boolean isFollow;
		private boolean isFull;
		private boolean isSurpportFull;
		private int indexOrder;
		/**
		 * -1 until setTargetChapterId is called; startPartRead hands the value on unchanged either
		 * way.
		 */
		private int targetChapterId = -1;

		public void setBookFile(String bookFile) {
			this.bookFile = bookFile;
		}

		public void setBookDir(String bookDir) {
			this.bookDir = bookDir;
		}

		public void setBookId(String bookId) {
			this.bookId = bookId;
		}

		public void setBookName(String bookName) {
			this.bookName = bookName;
		}

		public void setBookType(int bookType) {
			this.bookType = bookType;
		}

		public void setFileType(int fileType) {
			this.fileType = fileType;
		}

		public void setSaleId(String saleId) {
			this.saleId = saleId;
		}

		public void setBookAuthor(String bookAuthor) {
			this.bookAuthor = bookAuthor;
		}

		public void setBookCover(String bookCover) {
			this.bookCover = bookCover;
		}

		public void setBookDesc(String bookDesc) {
			this.bookDesc = bookDesc;
		}

		public void setBookCategories(String bookCategories) {
			this.bookCategories = bookCategories;
		}

		public void setIsFollow(boolean isFollow) {
			this.isFollow = isFollow;
		}

		public void setIsFull(boolean isFull) {
			this.isFull = isFull;
		}

		public void setIsSurpportFull(boolean isSurpportFull) {
			this.isSurpportFull = isSurpportFull;
		}

		public void setIndexOrder(int indexOrder) {
			this.indexOrder = indexOrder;
		}

		public void setTargetChapterId(int targetChapterId) {
			this.targetChapterId = targetChapterId;
		}
	}

	public void startPartRead(Activity activity, BookInfo bookInfo) {
		// Type 6 decides the whole path: a ComicsReadInfo with ComicsApp and
		// PartComicsReadActivity, or a PartReadInfo with ReaderApp and PartReadActivity.
		boolean comics = bookInfo.bookType == 6;
		PartReadInfo readInfo = comics ? new ComicsReadInfo() : new PartReadInfo();
		readInfo.setProductId(bookInfo.bookId);
		// The product id also serves as the default pid, so both ids in the read info are the
		// same.
		readInfo.setDefaultPid(bookInfo.bookId);
		readInfo.setBookName(bookInfo.bookName);
		readInfo.setBookFile(bookInfo.bookFile);
		readInfo.setEBookType(bookInfo.bookType);
		readInfo.setSaleId(bookInfo.saleId);
		readInfo.setIsFollow(bookInfo.isFollow);
		readInfo.setShelf(ShelfManager.getInstance(activity).hasBookOnShelf(bookInfo.bookId));
		ShelfBook shelfBook = ShelfManager.getInstance(activity).getShelfBookFromList(bookInfo.bookId);
		// Only a book on the shelf has a saved progress string to parse; any other book opens with
		// the read info's own defaults, after which the index order and target chapter are set on
		// top.
		if (shelfBook != null) {
			readInfo.parserProgressInfo(shelfBook.getReadProgress());
		}
		readInfo.setIndexOrder(bookInfo.indexOrder);
		readInfo.setTargetChapterId(bookInfo.targetChapterId);
		// The folder of downloaded chapters is opened as a PART file, whichever reader is used.
		DDFile file = new DDFile(bookInfo.bookDir, DDFile.FileType.PART);
		Intent intent;
		if (comics) {
			// The reader app must hold the read info and file before the screen starts, because
			// the screen receives nothing else.
			ComicsApp.getComicsApp().prepareInit(readInfo, file);
			intent = new Intent(activity, PartComicsReadActivity.class);
		} else {
			ReaderApp.getApp().prepareInit(readInfo, file);
			intent = new Intent(activity, PartReadActivity.class);
		}
		intent.putExtra("productid", bookInfo.bookId);
		intent.putExtra("book_name", bookInfo.bookName);
		activity.startActivity(intent);
	}
}
