/*
 * Converts a book into the list of its chapter paths, and defines the serializable holder for a
 * composed PDF layout. The list follows the order of getChapterList. A book whose chapter list is
 * null gives an empty list, not null, while a null book throws.
 */
package com.dangdang.reader.dread.util;

import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.jni.PDFReflowWrap.PdfPageRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a parsed book's structure into plain data that can be kept, and back.
 */
public class BookStructConvert {

	/** The chapters of a book, as their paths in reading order. */
	public static ArrayList<String> convertBookToData(Book book) {
		ArrayList<String> paths = new ArrayList<String>();
		List<Chapter> chapters = book.getChapterList();
		if (chapters != null) {
			for (Chapter chapter : chapters) {
				paths.add(chapter.getTagPath());
			}
		}
		return paths;
	}

	/** The layout of a composed PDF book as it is kept in the book cache. */
	public static class PdfComposingSeriBook implements Serializable {

		/**
		 * A fixed serialVersionUID stops Java serialization from computing one from the class
		 * shape, so objects written before a compatible change to this class still read back.
		 */
		private static final long serialVersionUID = 1L;

		private List<PdfPageRange> pageMap;
		/**
		 * Declared as a HashMap and returned through the Map interface.
		 */
		private HashMap<String, Integer> pageInfoCache;
		private int pdfPageCount;
		private int pageCount;

		public List<PdfPageRange> getPageMap() {
			return pageMap;
		}

		/** Page counts by chapter path. */
		public Map<String, Integer> getPageInfoCache() {
			return pageInfoCache;
		}

		public int getPdfPageCount() {
			return pdfPageCount;
		}

		public int getPageCount() {
			return pageCount;
		}
	}
}
