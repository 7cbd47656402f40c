/*
 * Base of the directory, mark and note pages. It builds a page's list lazily, running
 * onScrollPrepare then onScrollEnd once: the first time the page resumes while visible, or when
 * reloadIfNeed is called and a view exists. It also resolves the host screen and the reading app
 * the subclasses work against.
 */
package com.dangdang.reader.dread.fragment;

import android.app.Activity;
import android.app.Dialog;

import com.dangdang.reader.R;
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

	/** The page is about to be shown (a page that builds its list when made does nothing). */
	public void onScrollPrepare() {
	}

	/** The page's data changed: build it again. */
	public abstract void reload();

	/** The page is shown: build its list (a page that builds it when made does nothing). */
	public void onScrollEnd() {
	}

	/** Builds the page once, the first time it is shown. */
	public void reloadIfNeed() {
		// loaded is set before the build and never cleared, so later data changes must go through
		// reload(). The view check defers the build until the view has been created.
		if (!loaded && getView() != null) {
			loaded = true;
			onScrollPrepare();
			onScrollEnd();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a page whose user-visible hint is set builds on resume; other pages wait for
		// reloadIfNeed.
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
		// Any other host falls back to the global PDF app.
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

	/** The dialog of what can be done with a list entry (name, delete, turn to, edit). */
	protected Dialog getBookOperationDialog() {
		Dialog dialog = new Dialog(getActivity(), R.style.dialog_commonbg);
		dialog.setContentView(R.layout.read_book_operation_dialog);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/** The dialog that renames a mark (pdf_mark_edit, make_sure, make_cancle). */
	protected Dialog getMarkEditDialog() {
		Dialog dialog = new Dialog(getActivity(), R.style.dialog_commonbg);
		dialog.setContentView(R.layout.read_mark_edit_dialog);
		return dialog;
	}
}
