package com.dangdang.reader.dread.fragment;

import android.app.Activity;

import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.dread.DirectoryMarkNoteActivity;
import com.dangdang.reader.dread.core.base.BaseApp;
import com.dangdang.reader.dread.format.pdf.PdfApp;

/**
 * A page of the directory/mark/note screens. The list of a page is built lazily: onScrollEnd
 * runs the first time the page is shown (reloadIfNeed), reload when its data has changed.
 */
public abstract class BaseReadFragment extends BaseReaderFragment {

	private boolean loaded = false;

	/** The page is about to be shown. */
	public abstract void onScrollPrepare();

	/** The page's data changed: build it again. */
	public abstract void reload();

	/** The page is shown: build its list. */
	public abstract void onScrollEnd();

	/** Builds the page once, the first time it is shown. */
	public void reloadIfNeed() {
		if (!loaded && getView() != null) {
			loaded = true;
			onScrollPrepare();
			onScrollEnd();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			reloadIfNeed();
		}
	}

	/** The screen this page is on. */
	public DirectoryMarkNoteActivity getBaseReadActivity() {
		return (DirectoryMarkNoteActivity) getActivity();
	}

	/** The reading app of the book: that of the directory screen, else (PDF screens) the PDF app. */
	public BaseApp getGlobalApp() {
		Activity activity = getActivity();
		if (activity instanceof DirectoryMarkNoteActivity) {
			return ((DirectoryMarkNoteActivity) activity).getGlobalApp();
		}
		return PdfApp.getPdfApp();
	}

	/** Back to the reading screen. */
	public void snapToReadScreen() {
		Activity activity = getActivity();
		if (activity instanceof DirectoryMarkNoteActivity) {
			((DirectoryMarkNoteActivity) activity).snapToReadScreen();
		} else if (activity != null) {
			activity.finish();
		}
	}
}
