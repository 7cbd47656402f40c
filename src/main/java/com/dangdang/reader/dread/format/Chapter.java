/*
 * Holds one chapter's path and element and byte ranges, plus the numbers composing gives it: its
 * place in the chapter list, its first page in the book and its page range. Book sums its pages
 * from startPageNum and endPageNum, and reSet zeroes them so it counts the chapter as having no
 * pages until it is composed again. It travels in a Parcel or is serialized, and the Parcel order
 * is fixed.
 */
package com.dangdang.reader.dread.format;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One chapter (html file, txt range or pdf page range) of a book: its path, its element and byte
 * range, and where its pages lie in the book once it is composed.
 */
public class Chapter implements Parcelable, Serializable {
	/**
	 * Keeps serialized chapters readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public static final Parcelable.Creator<Chapter> CREATOR = new ChapterCreator();

	protected String path;
	protected int startIndex;
	protected int endIndex;
	protected int startOffset;
	protected int endOffset;

	/** Position of the chapter in the book's chapter list. */
	protected int indexInBook = -1;
	/** First page of the chapter within the book (0-based). */
	protected int startIndexInBook;
	/** Page numbers within the chapter, 1-based. */
	protected int startPageNum;
	protected int endPageNum;

	public Chapter() {
	}

	public Chapter(String path) {
		this.path = path;
	}

	public Chapter(Parcel parcel) {
		// Read in exactly the order writeToParcel writes; both must change together or every later
		// field shifts.
		path = parcel.readString();
		startIndex = parcel.readInt();
		endIndex = parcel.readInt();
		startOffset = parcel.readInt();
		endOffset = parcel.readInt();
		indexInBook = parcel.readInt();
		startIndexInBook = parcel.readInt();
		startPageNum = parcel.readInt();
		endPageNum = parcel.readInt();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** The key the book's page ranges are kept under. */
	public String getTagPath() {
		// The same as the path, so chapters with equal paths share one entry in Book's page
		// ranges.
		return path;
	}

	public String getTitle() {
		// The base chapter has no title of its own; Book takes chapter names from the table of
		// contents.
		return null;
	}

	public int getIndexInBook() {
		return indexInBook;
	}

	public void setIndexInBook(int indexInBook) {
		this.indexInBook = indexInBook;
	}

	public int getStartIndexInBook() {
		return startIndexInBook;
	}

	public void setStartIndexInBook(int startIndexInBook) {
		this.startIndexInBook = startIndexInBook;
	}

	public int getStartPageNum() {
		return startPageNum;
	}

	public void setStartPageNum(int startPageNum) {
		this.startPageNum = startPageNum;
	}

	public int getEndPageNum() {
		return endPageNum;
	}

	public void setEndPageNum(int endPageNum) {
		this.endPageNum = endPageNum;
	}


	/** Forgets the page numbers, before the chapter is composed again. */
	public void reSet() {
		// With both at 0, Book counts the chapter as having no pages until it is composed again.
		startPageNum = 0;
		endPageNum = 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeInt(startIndex);
		dest.writeInt(endIndex);
		dest.writeInt(startOffset);
		dest.writeInt(endOffset);
		dest.writeInt(indexInBook);
		dest.writeInt(startIndexInBook);
		dest.writeInt(startPageNum);
		dest.writeInt(endPageNum);
	}

	@Override
	public String toString() {
		// Shows only the path, as used in log lines such as the page-count warning.
		return "Chapter[" + path + "]";
	}
}
