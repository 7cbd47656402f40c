/*
 * Lists and manages the book's bookmarks. onScrollPrepare records which kind of book is open, and
 * onScrollEnd builds markList and its adapter from the matching store. goToMarkAt, goToMark,
 * showMarkMenu and the delete methods act on a row by list position, and the deletes rebuild
 * through reload. markList rows line up one-to-one with list positions, which those index lookups
 * rely on.
 */
package com.dangdang.reader.dread.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.adapter.MarkListAdapter;
import com.dangdang.reader.dread.adapter.PdfMarkListAdapter;
import com.dangdang.reader.dread.core.base.GoToParams;
import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.BookMark;
import com.dangdang.reader.dread.data.BookMark2;
import com.dangdang.reader.dread.data.ChapterInfo2;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.format.pdf.PdfMarkPages;
import com.dangdang.reader.dread.service.BookMarkDao;
import com.dangdang.reader.dread.service.MarkService;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.log.LogM;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks of the book. PDF and comic books keep page marks (BookMarkDao), text books marks
 * at a place in a chapter (MarkService), listed under their chapters. A tap goes to the mark, a
 * long press offers to go there or delete it.
 */
public class DmnMarkFragment extends BaseReadFragment {

	/**
	 * Comic books count as PDF here too, as onScrollPrepare shows.
	 */
	boolean isPdf;
	boolean isPdfReflow;
	boolean isPartComics;
	/** BookMark2 rows for page marks, ChapterInfo2 rows (chapter headers and marks) for text books. */
	List<?> markList;
	/**
	 * The text mark last picked in showMarkMenu; it is set only for text books.
	 */
	BookMark selectedMark;
	private View rootView;
	private ListView listView;

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.read_dmn_list, container, false);
			listView = (ListView) rootView.findViewById(R.id.read_dmn_mark_listview);
			listView.setOnItemClickListener(new MarkItemClickListener(this));
			listView.setOnItemLongClickListener(new MarkItemLongClickListener(this));
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onScrollPrepare() {
		// These flags must be set before onScrollEnd runs. reloadIfNeed runs the two in order, and
		// reload reuses the flags already set.
		isPdf = getBaseReadActivity().isPdf() || getBaseReadActivity().isComics();
		isPdfReflow = getBaseReadActivity().isPdfReflow();
		isPartComics = getBaseReadActivity().isPartComics();
	}

	@Override
	public void reload() {
		onScrollEnd();
	}

	@Override
	public void onScrollEnd() {
		ReadInfo readInfo = getGlobalApp().getReadInfo();
		Book book = (Book) getGlobalApp().getBook();
		BaseAdapter adapter;
		if (isPdf || isPdfReflow || isPartComics) {
			ArrayList<BookMark2> marks = new BookMarkDao(getActivity()).getBookMarkList(readInfo.getProductId());
			markList = marks;
			adapter = new PdfMarkListAdapter(getActivity(), this, marks);
		} else {
			List<BookMark> marks = new MarkService(getActivity()).getBookMarkList(readInfo.getDefaultPid(),
					((BookInfo2) readInfo).isBoughtToInt());
			List<ChapterInfo2> rows = new ArrayList<ChapterInfo2>();
			int lastChapter = -1;
			for (BookMark mark : marks) {
				// A header row goes in whenever the chapter differs from the previous mark's.
				// Marks in chapters 2, 2, 5 give rows H2, M, M, H5, M, and marks of one chapter
				// that are not adjacent get a second header.
				if (mark.chapterIndex != lastChapter) {
					lastChapter = mark.chapterIndex;
					ChapterInfo2 header = new ChapterInfo2();
					header.index = mark.chapterIndex;
					header.name = mark.chapterName;
					rows.add(header);
				}
				// Mark rows carry their BookMark in chapter, while header rows leave it null;
				// goToMark and showMarkMenu use that null to ignore headers.
				ChapterInfo2 row = new ChapterInfo2();
				row.index = mark.chapterIndex;
				row.name = mark.chapterName;
				row.chapter = mark;
				rows.add(row);
			}
			markList = rows;
			adapter = new MarkListAdapter(getActivity(), rows, book);
		}
		listView.setAdapter(adapter);
		rootView.findViewById(R.id.read_dmn_empty_layout).setVisibility(
				markList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public BookInfo2 getReadInfo() {
		return (BookInfo2) getGlobalApp().getReadInfo();
	}

	/** A page mark: its page. */
	final void goToMarkAt(int position) {
		BookMark2 mark = (BookMark2) markList.get(position);
		// Reflowed PDF marks go to an element in a chapter. Part comics and fixed-layout PDF or
		// comics go to a page index, each through its own function code.
		if (isPdfReflow) {
			Book book = (Book) getGlobalApp().getBook();
			GoToParams params = new GoToParams();
			params.setType(IEpubReaderController.GoToType.ElementIndex);
			params.setChapter(book.getChapter(mark.chapterIndex));
			params.setElementIndex(mark.elementIndex);
			getGlobalApp().doFunction("function.code.gotopage.chapter", params);
		} else if (isPartComics) {
			getGlobalApp().doFunction("function.code.gotopage.index", Integer.valueOf(mark.pageIndex));
		} else {
			getGlobalApp().doFunction("pdf.function.code.gotopage", Integer.valueOf(mark.pageIndex));
		}
		snapToReadScreen();
	}

	/** A text mark: its place in its chapter. */
	final void goToMark(int position) {
		BookMark mark = ((ChapterInfo2) markList.get(position)).chapter;
		if (mark == null) {
			return;
		}
		Book book = (Book) getGlobalApp().getBook();
		GoToParams params = new GoToParams();
		params.setType(IEpubReaderController.GoToType.ElementIndex);
		params.setChapter(book.getChapter(mark.chapterIndex));
		params.setElementIndex(mark.elementIndex);
		getGlobalApp().doFunction("function.code.gotopage.chapter", params);
		snapToReadScreen();
	}

	final void showMarkMenu(int position) {
		// Page marks need no lookup here because their listeners get the position. A text header
		// row does nothing.
		if (!(isPdf || isPdfReflow || isPartComics)) {
			selectedMark = ((ChapterInfo2) markList.get(position)).chapter;
			if (selectedMark == null) {
				return;
			}
		}
		ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.style.dialog_commonbg);
		dialog.setInfo(getString(R.string.read_ui_marks));
		dialog.setLeftButtonText(getString(R.string.read_ui_go));
		dialog.setRightButtonText(getString(R.string.read_ui_delete));
		// The left button is labelled go and the right one delete; both listeners get the position
		// and the dialog.
		dialog.setOnLeftClickListener(new MarkDeleteClickListener(this, position, dialog));
		dialog.setOnRightClickListener(new MarkPositionDeleteClickListener(this, position, dialog));
		dialog.show();
	}

	final void deletePdfMark(List<?> marks, int position) {
		BookMark2 mark = (BookMark2) marks.get(position);
		new BookMarkDao(getActivity()).deleteBookMark(mark.pid, mark.pageIndex);
		// The page is removed both from the store and from the PDF mark page handle, then the list
		// is rebuilt.
		PdfMarkPages.getHandle().deleteMarkPage(mark.pageIndex);
		reload();
	}

	final void deleteMark(BookMark mark) {
		new MarkService(getActivity()).deleteBookMark(mark);
		reload();
	}

	final void logMessage(String message) {
		LogM.d(getClass().getSimpleName(), message);
	}

	@Override
	public void onDestroyImpl() {
	}
}
