/*
 * Labels each PDF outline entry with its page number in the composed book, showing "0" until
 * composing is done or when the book cannot be read.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;

import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.pdf.PdfChapter;
import com.dangdang.reader.dread.fragment.BaseReadFragment;
import com.dangdang.reader.dread.jni.OutlineItem;

public final class OutlinePageAdapter extends DirectoryAdapter {
	private BaseReadFragment fragment;

	public OutlinePageAdapter(Context context, BaseReadFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	protected final String pageLabel(OutlineItem item) {
		int pageIndexFromPage = 0;

		// Before composing finishes the label stays "0".
		if (getFragment().getGlobalApp().isBookComposingDone()) {
			Book book = null;
			try {
				book = (Book) getFragment().getGlobalApp().getBook();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (book == null) {
				return "0";
			}

			// A temporary chapter built from the entry's PDF page and path is enough for the book
			// to count the pages before it; index 9 is shown as "10".
			PdfChapter chapter = new PdfChapter(item.getPdfPage());
			chapter.setPath(item.getPath());
			int pageIndex = book.getPageIndexInBookAtBeforeHtml(chapter);
			pageIndexFromPage = pageIndex + 1;
		}
		
		return String.valueOf(pageIndexFromPage);
	}

	@Override
	protected final boolean showsPageNumber() {
		return true;
	}

	public final BaseReadFragment getFragment() {
		return fragment;
	}

}
