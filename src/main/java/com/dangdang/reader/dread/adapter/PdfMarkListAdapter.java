/*
 * Shows PDF bookmarks with night-mode support always on. Each mark's page is turned into a page
 * number in the composed book by asking the book how many pages lie before a temporary PdfChapter.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;

import com.dangdang.reader.dread.data.BookMark2;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.pdf.PdfChapter;
import com.dangdang.reader.dread.fragment.BaseReadFragment;
import com.dangdang.reader.dread.fragment.DmnMarkFragment;

import java.util.ArrayList;

/**
 * pdf mark list adapter
 */
public final class PdfMarkListAdapter extends MarkListAdapter2 {
	public PdfMarkListAdapter(Context context, BaseReadFragment fragment, ArrayList<BookMark2> data) {
		super(context, fragment, data);
	}
	
	@Override
	protected boolean isSupportNightMode() {
		return true;
	}

	@Override
	protected String formatPageNumber(int pageNum) {
		int pageIndexFromPage = 0;
		// Until setComposingDone(true) is called the label stays "0", and it is also "0" when the
		// book cannot be obtained.
		if (isComposingDone()) {
			Book book = null;
			try {
				book = (Book) getFragment().getGlobalApp().getBook();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (book == null) {
				return "0";
			}
			
			PdfChapter chapter = new PdfChapter(pageNum);
			// The fragment must be a DmnMarkFragment here; the chapter path is the book file from
			// its read info.
			chapter.setPath(((DmnMarkFragment)getFragment()).getReadInfo().getBookFile());
			
			int pageIndexTmp = book.getPageIndexInBookAtBeforeHtml(chapter);
			pageIndexFromPage = pageIndexTmp + 1;
		}
		return String.valueOf(pageIndexFromPage);
	}
}
