/*
 * Hosts three pager pages (contents, marks and notes) under three tabs, with share and note-export
 * actions. The tab code currentTab (1, 3 or 5) is the shared state. The click, page and snap
 * listeners change it and call refreshTabs and refreshContent, which both turn it into a page with
 * (currentTab - 1) / 2. The reading screen's class name from the intent picks the reading app
 * whose ReadInfo names the book for sharing. Back, by key or by button, returns to the reading
 * screen instead of only closing this one.
 */
package com.dangdang.reader.dread;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.dread.core.base.BaseApp;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.format.pdf.PdfApp;
import com.dangdang.reader.dread.fragment.BaseReadFragment;
import com.dangdang.reader.dread.fragment.DmnDirFragment;
import com.dangdang.reader.dread.fragment.DmnMarkFragment;
import com.dangdang.reader.dread.fragment.DmnNoteFragment;
import com.dangdang.reader.utils.ShareManager;

/**
 * The side screen of a book: its table of contents, marks and notes, one page each. Tabs are 1
 * (contents), 3 (marks) and 5 (notes), the pager page times two plus one. Opened by snapToScreen
 * from a reading screen, whose class (EXTRA_READ_SCREEN) tells which reading app holds the book.
 */
public class DirectoryMarkNoteActivity extends BaseReadActivity {

	/**
	 * Holds odd codes only; 5 gives page (5 - 1) / 2 = 2, the notes.
	 */
	int currentTab = 1;
	DmnPagerAdapter pagerAdapter;
	private ViewPager pager;
	private TextView[] tabViews;
	private View exportView;
	/**
	 * Fully qualified class name of the reading screen, compared by the isPdf, isComics and
	 * similar checks.
	 */
	private String readScreen;
	/**
	 * Created on the first share or export by getShareManager.
	 */
	private ShareManager shareManager;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.read_dmn);
		readScreen = getIntent().getStringExtra(EXTRA_READ_SCREEN);
		View.OnClickListener clickListener = new DirectoryMarkNoteClickListener(this);
		tabViews = new TextView[] { (TextView) findViewById(R.id.read_dmn_dir), (TextView) findViewById(R.id.read_dmn_mark),
				(TextView) findViewById(R.id.read_dmn_note) };
		for (TextView tab : tabViews) {
			tab.setOnClickListener(clickListener);
		}
		findViewById(R.id.read_dmn_share).setOnClickListener(clickListener);
		exportView = findViewById(R.id.read_dmn_note_export);
		exportView.setOnClickListener(clickListener);
		findViewById(R.id.read_dmn_back).setOnClickListener(new DirectoryMarkNoteSnapListener(this));

		pagerAdapter = new DmnPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.read_dmn_pager);
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(new DirectoryMarkNotePageListener(this));
		// Export starts hidden; refreshTabs, called right after, shows it again only when the
		// notes tab is selected.
		hideNoteExport();
		refreshTabs();
		refreshContent();
	}

	public boolean isPdf() {
		return PdfReadActivity.class.getName().equals(readScreen);
	}

	public boolean isPdfReflow() {
		return PdfReflowReadActivity.class.getName().equals(readScreen);
	}

	public boolean isComics() {
		return ComicsReadActivity.class.getName().equals(readScreen);
	}

	public boolean isPartComics() {
		return PartComicsReadActivity.class.getName().equals(readScreen);
	}

	/** The reading app that holds the book of the reading screen. */
	public BaseApp getGlobalApp() {
		// Checked in order; a PDF reflow screen or a missing name matches none and falls through
		// to ReaderApp.
		if (isPdf()) {
			return PdfApp.getPdfApp();
		}
		if (isComics()) {
			// Written fully qualified because two ComicsApp classes from different packages are
			// used here.
			return com.dangdang.reader.dread.format.comics.ComicsApp.getComicsApp();
		}
		if (isPartComics()) {
			return com.dangdang.reader.dread.format.comics.part.ComicsApp.getComicsApp();
		}
		return ReaderApp.getApp();
	}

	final void refreshTabs() {
		// Tab 1 gives index 0, 3 gives 1 and 5 gives 2; the tab views are in the same order as the
		// pages.
		int selected = (currentTab - 1) / 2;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == selected);
			tabViews[i].setTextColor(i == selected ? 0xff01ae86 : 0xff969696);
		}
		exportView.setVisibility(selected == 2 ? View.VISIBLE : View.GONE);
	}

	final void refreshContent() {
		int page = (currentTab - 1) / 2;
		// The pager moves only when it is on another page, and false skips the scroll animation.
		if (pager.getCurrentItem() != page) {
			pager.setCurrentItem(page, false);
		}
		// getItem returns the stored fragment or creates one; the page itself decides whether it
		// must reload.
		pagerAdapter.getItem(page).reloadIfNeed();
	}

	final void hideNoteExport() {
		exportView.setVisibility(View.GONE);
	}

	final String getNoteExportContent() {
		// Page 2 is the notes page, created as a DmnNoteFragment by getItem.
		return ((DmnNoteFragment) pagerAdapter.getItem(2)).getNoteExportContent();
	}

	final void exportBookNote(String content) {
		// Export and share both take the book name and product id from the ReadInfo of the app
		// that holds the book, and both build the statistics data with the same share type as the
		// share data.
		ReadInfo readInfo = getGlobalApp().getReadInfo();
		DDShareData data = new DDShareData();
		data.setShareType(DDShareData.SHARE_TYPE_LINE);
		data.setBookName(readInfo.getBookName());
		data.setBookId(readInfo.getProductId());
		DDShareData.DDStatisticsData statisticsData = new DDShareData.DDStatisticsData(DDShareData.SHARE_TYPE_LINE);
		statisticsData.setBookName(readInfo.getBookName());
		statisticsData.setProductId(readInfo.getProductId());
		getShareManager().exportBookNote(content, data, statisticsData, getShareManager().getNewShareListener());
	}

	final void shareBook() {
		ReadInfo readInfo = getGlobalApp().getReadInfo();
		DDShareData data = new DDShareData();
		data.setShareType(DDShareData.SHARE_TYPE_BOOK);
		data.setBookName(readInfo.getBookName());
		data.setBookId(readInfo.getProductId());
		DDShareData.DDStatisticsData statisticsData = new DDShareData.DDStatisticsData(DDShareData.SHARE_TYPE_BOOK);
		statisticsData.setBookName(readInfo.getBookName());
		statisticsData.setProductId(readInfo.getProductId());
		getShareManager().share(data, statisticsData, getShareManager().getNewShareListener());
	}

	private ShareManager getShareManager() {
		if (shareManager == null) {
			shareManager = new ShareManager(this);
		}
		return shareManager;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of back counts, so holding the key does not snap again on each
		// repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			snapToReadScreen();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroyImpl() {
	}

	/** The three pages, created once each. */
	static final class DmnPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Indexed by pager page: 0 contents, 1 marks, 2 notes.
		 */
		private final BaseReadFragment[] pages = new BaseReadFragment[3];

		DmnPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public BaseReadFragment getItem(int position) {
			// Created on demand, so refreshContent can reach a page before the pager has built it.
			if (pages[position] == null) {
				if (position == 0) {
					pages[position] = new DmnDirFragment();
				} else if (position == 1) {
					pages[position] = new DmnMarkFragment();
				} else {
					pages[position] = new DmnNoteFragment();
				}
			}
			return pages[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The fragment manager may return a fragment it already holds, for instance after
			// re-creation, instead of the one from getItem; storing it keeps getItem returning the
			// fragment that is actually shown.
			BaseReadFragment fragment = (BaseReadFragment) super.instantiateItem(container, position);
			pages[position] = fragment;
			return fragment;
		}

		@Override
		public int getCount() {
			return pages.length;
		}
	}
}
