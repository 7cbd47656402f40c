/*
 * Shows the book's table of contents. onScrollEnd reads the nav points of the open book and picks
 * a list adapter by book type, and navPointList keeps those entries in list order.
 * goToEpubNavPoint and goToPartComicsNavPoint perform the jump for an entry, each in the form its
 * book type needs.
 */
package com.dangdang.reader.dread.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.adapter.BaseNavPointAdapter;
import com.dangdang.reader.dread.adapter.DirectoryAdapter;
import com.dangdang.reader.dread.adapter.NavPointAdapter;
import com.dangdang.reader.dread.adapter.OutlinePageAdapter;
import com.dangdang.reader.dread.adapter.PartFreeTagAdapter;
import com.dangdang.reader.dread.adapter.PartLimitedFreeAdapter;
import com.dangdang.reader.dread.core.base.GoToParams;
import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.comics.part.PartComicsController;
import com.dangdang.reader.dread.format.part.PartBook;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.dread.format.pdf.PdfBook;
import com.dangdang.reader.dread.format.txt.TxtBook;
import com.dangdang.zframework.view.DDTextView;

import java.util.List;

/**
 * The table of contents of the book; a tap goes to the entry (DirectoryItemClickListener).
 */
public class DmnDirFragment extends BaseReadFragment {

	List<?> navPointList;
	private View rootView;
	private ListView listView;

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is made once and kept. On later calls it is detached from its old parent,
		// because an Android view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.read_dmn_list, container, false);
			listView = (ListView) rootView.findViewById(R.id.read_dmn_mark_listview);
			listView.setOnItemClickListener(new DirectoryItemClickListener(this));
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onScrollPrepare() {
	}

	@Override
	public void reload() {
		onScrollEnd();
	}

	@Override
	public void onScrollEnd() {
		Book book = (Book) getGlobalApp().getBook();
		// With no book open the list is left as it was.
		if (book == null) {
			return;
		}
		navPointList = book.getNavPointList();
		BaseNavPointAdapter adapter;
		// A PDF uses the page outline adapter when reflowed and the directory adapter otherwise.
		// Part books choose by whether they are comics, TXT books use the nav point adapter, and
		// anything else uses the label-only adapter below.
		if (book instanceof PdfBook) {
			adapter = getBaseReadActivity().isPdfReflow() ? new OutlinePageAdapter(getActivity(), this)
					: new DirectoryAdapter(getActivity());
		} else if (book instanceof PartBook) {
			adapter = getBaseReadActivity().isPartComics() ? new PartFreeTagAdapter(getActivity())
					: new PartLimitedFreeAdapter(getActivity());
		} else if (book instanceof TxtBook) {
			adapter = new NavPointAdapter(getActivity());
		} else {
			adapter = new ChapterNavAdapter(getActivity());
		}
		adapter.setData(navPointList);
		listView.setAdapter(adapter);
		// The empty placeholder shows for a null or empty nav list.
		rootView.findViewById(R.id.read_dmn_empty_layout).setVisibility(
				navPointList == null || navPointList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** An EPUB entry: its chapter, at the anchor the entry names. */
	final void goToEpubNavPoint(Book.BaseNavPoint navPoint) {
		Book book = (Book) getGlobalApp().getBook();
		String src = navPoint.getFullSrc();
		// The chapter is looked up by the source without its fragment, while the anchor keeps the
		// fragment. For example, 'Text/c1.html#s2' looks up 'Text/c1.html' and jumps to anchor
		// 'Text/c1.html#s2'. A null source is passed to getChapterByPath as null.
		int hash = src == null ? -1 : src.indexOf('#');
		Chapter chapter = book.getChapterByPath(hash < 0 ? src : src.substring(0, hash));
		// An entry whose file is not a chapter of the book is ignored.
		if (chapter == null) {
			return;
		}
		GoToParams params = new GoToParams();
		params.setType(IEpubReaderController.GoToType.Anchor);
		params.setChapter(chapter);
		params.setAnchor(src);
		getGlobalApp().doFunction("function.code.gotopage.chapter", params);
	}

	/** A comic chapter: its first picture. */
	final void goToPartComicsNavPoint(Book.BaseNavPoint navPoint) {
		int chapterId = ((PartBook.PartNavPoint) navPoint).getChapterId();
		Book book = (Book) getGlobalApp().getBook();
		// The jump goes to the first chapter whose id matches the entry, and index 0 opens its
		// first picture. With no match nothing happens.
		for (Chapter chapter : book.getChapterList()) {
			if (((PartChapter) chapter).getId() == chapterId) {
				PartComicsController.ChapterLoadParams params = new PartComicsController.ChapterLoadParams();
				params.setChapter(chapter);
				params.setIndex(0);
				getGlobalApp().doFunction("function.code.gotopage.chapter", params);
				return;
			}
		}
	}

	@Override
	public void onDestroyImpl() {
	}

	/** The entries of an EPUB book: label only, the chapter being read marked. */
	private static final class ChapterNavAdapter extends BaseNavPointAdapter {
		ChapterNavAdapter(android.content.Context context) {
			super(context);
		}

		@Override
		protected boolean showsPageNumber() {
			return false;
		}

		@Override
		protected void updateView(View convertView, DDTextView titleText, DDTextView pageText, Book.BaseNavPoint baseNav,
				boolean isCurrent) {
			// Only the title's selected state changes, so the current chapter stands out. The page
			// text view is left untouched, in line with showsPageNumber returning false.
			titleText.setSelected(isCurrent);
		}

		@Override
		public CheckResult checkResult(int position, Book.BaseNavPoint prevBaseNav, Book.BaseNavPoint thisBaseNav,
				boolean baseNavExist) {
			// Only existence is reported; no other check is made against the previous entry.
			CheckResult result = new CheckResult();
			result.setExist(baseNavExist);
			return result;
		}
	}
}
