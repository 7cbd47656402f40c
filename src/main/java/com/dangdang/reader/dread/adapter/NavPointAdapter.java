/*
 * Draws table-of-contents rows for text books and tells the list where each entry starts.
 * updateView styles a row and appends the entry's split-chapter count. checkResult looks up the
 * entry's chapter in the current book. It gets the chapter's start index and whether the page
 * being read lies inside it, reading both book and controller from the ReaderApp singleton.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Book.BaseNavPoint;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.txt.TxtBook.TxtNavPoint;
import com.dangdang.zframework.view.DDTextView;

public final class NavPointAdapter extends BaseNavPointAdapter {
	public NavPointAdapter(Context context) {
		super(context);
	}

	@Override
	protected void updateView(View v, DDTextView tvLable, DDTextView tvPageIndex, BaseNavPoint np, boolean currentNp) {
		tvLable.setPadding(itemPadding, itemPadding, rightPadding, itemPadding);
		tvLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvLable.setTextColor(context.getResources().getColor(R.color.read_text_depth_black));

		// Every nav point given to this adapter must be a TxtNavPoint, or this cast throws.
		TxtNavPoint tnp = (TxtNavPoint) np;
		// A count of 3 turns label "Part One" into "Part One (3)"; with a count of 0 the label
		// text is not changed here.
		if (tnp.getSplitChapterNum() > 0) {
			tvLable.setText(tnp.lableText + " (" + tnp.getSplitChapterNum() + ")");
		}
		
		// Night mode overrides the resource color set above with white for both texts; day mode
		// uses depthColor and shows the page index.
		if (ReadConfig.getConfig().isNightMode()) {
			tvLable.setTextColor(Color.WHITE);
			tvPageIndex.setTextColor(Color.WHITE);
		} else {
			tvLable.setTextColor(depthColor);
			tvPageIndex.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public ViewResult checkResult(int tag, BaseNavPoint t, BaseNavPoint reuseData, boolean first) {
		ViewResult vr = new ViewResult();
		vr.startIndex = 0;
		vr.containsCurrentPage = false;

		if (first) {
			try {
				Book book = (Book) ReaderApp.getApp().getBook();
				TxtNavPoint tnp = (TxtNavPoint) reuseData;
				// The chapter is found by the entry's tag path, taken from reuseData rather than
				// t.
				Chapter chapter = book.getChapterByPath(tnp.getTagPath());
				if (chapter != null) {
					vr.startIndex = chapter.getStartIndexInBook();
				}
				
				IEpubReaderController controller = getEpubReaderController();
				// The absolute page is pages before the current chapter plus the page inside it;
				// for example, 40 + 3 gives 43.
				int currentPageInBook = book.getPageIndexInBookAtBeforeHtml(controller.getCurrentChapter()) + controller.getCurrentPageIndexInChapter();

				vr.containsCurrentPage = book.isChapterContainPageIndex(chapter, currentPageInBook);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vr;
	}
	
	private static final IEpubReaderController getEpubReaderController() {
		return (IEpubReaderController) ReaderApp.getApp().getReaderController();
	}
}
