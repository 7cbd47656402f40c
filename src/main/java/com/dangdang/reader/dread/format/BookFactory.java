/*
 * Picks the reader classes for a DDFile by its file type. createBook makes the empty book model
 * for EPUB, TXT, PDF or PART files and copies the file's size onto it. create builds the matching
 * format reader around a book that is passed in as a PageCountable. Each format has its own pair,
 * so a book and its reader should come from the same file type.
 */
package com.dangdang.reader.dread.format;

import android.content.Context;

import com.dangdang.reader.dread.format.DDFile.FileType;
import com.dangdang.reader.dread.format.epub.EpubBook;
import com.dangdang.reader.dread.format.epub.EpubBaseReader;
import com.dangdang.reader.dread.format.part.PartBook;
import com.dangdang.reader.dread.format.part.PartBookFormat;
import com.dangdang.reader.dread.format.pdf.PdfBook;
import com.dangdang.reader.dread.format.pdf.PdfController;
import com.dangdang.reader.dread.format.txt.TxtBook;
import com.dangdang.reader.dread.format.txt.TxtController;

public final class BookFactory {
	public static Book createBook(DDFile file) {
		Book book = null;
		DDFile.FileType type = file.getFileType();
		if (type == FileType.EPUB) {
			book = new EpubBook();
		} else if (type == FileType.TXT) {
			book = new TxtBook();
		} else if (type == FileType.PDF) {
			book = new PdfBook();
		} else if (type == FileType.PART) {
			book = new PartBook();
		}
		book.setFileSize(file.getFileSize());
		return book;
	}

	/**
	 * Every branch casts pageCountable to Book, so callers must pass a Book or the cast throws; a
	 * file type outside the four handled ones returns null.
	 */
	public static BaseFormatBook create(Context context, DDFile book,
			PageCountable pageCountable) {
		BaseFormatBook basFmtBook = null;
		FileType type = book.getFileType();
		if (type == FileType.EPUB) {
			basFmtBook = new EpubBaseReader(context,
					(Book) pageCountable);
		} else if (type == FileType.TXT) {
			basFmtBook = new TxtController(context, (Book) pageCountable);
		} else if (type == DDFile.FileType.PDF) {
			basFmtBook = new PdfController(context, (Book) pageCountable);
		} else if (type == DDFile.FileType.PART) {
			basFmtBook = new PartBookFormat(context,
					(Book) pageCountable);
		}
		return basFmtBook;
	}
}
