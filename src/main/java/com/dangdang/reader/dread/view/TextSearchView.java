/*
 * Runs a keyword search over the open book on its own thread and shows the hits in a full-screen
 * popup list. searchKeyword resets the list and starts a thread that walks the chapters. Each
 * chapter's anchors go to a callback only while that thread is still the current searchThread.
 * SearchHandler, on the main thread, adds hits and updates the status line. stopSearch, a new
 * search or clearing the box retires the thread by nulling searchThread under the view's lock.
 * currentIndex and itemTop remember the hit gone to last.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.WebBrowserActivity;
import com.dangdang.reader.dread.core.epub.DictionaryPopup;
import com.dangdang.reader.dread.core.epub.PopupWindow2;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.adapter.SearchResultAdapter;
import com.dangdang.reader.dread.data.AnchorElement;
import com.dangdang.reader.dread.format.BaseFormatBook;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.epub.BookHost;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.log.LogM;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The full-text search panel of the reader: a keyword box, the list of hits (chapter and the text
 * around the keyword) and buttons to search the web for the keyword. The book is searched chapter
 * by chapter off the UI thread; hits come in as they are found. Tapping a hit goes to its page.
 */
public class TextSearchView {

	final Context context;
	private final View anchorView;
	private final View contentView;
	private final PopupWindow popupWindow;
	final EditText searchEdit;
	final View searchButton;
	final View clearButton;
	private final ListView listView;
	private final TextView statusView;
	final SearchResultAdapter adapter;
	final Handler handler = new SearchHandler(this);

	DictionaryPopup.SearchListener readerOperation;
	PopupWindow2.DismissCallback dismissCallBack;

	boolean isSearching;
	/** Set when the panel closes to go to a hit: the search goes on. */
	boolean skipStopOnDismiss;
	private volatile boolean searchCanceled;
	/**
	 * Volatile, and also compared under the lock: a search thread does its work only while it is
	 * the thread held here.
	 */
	private volatile Thread searchThread;
	/**
	 * Index in the adapter of the hit gone to last; -1 means none yet, so the next hit from
	 * getOneSearch is index 0.
	 */
	int currentIndex = -1;
	int itemTop;

	public TextSearchView(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
		contentView = View.inflate(context, R.layout.reader_text_search_result, null);
		searchEdit = (EditText) contentView.findViewById(R.id.reader_textsearchresult_edit);
		searchButton = contentView.findViewById(R.id.reader_textsearchresult_search_iv);
		clearButton = contentView.findViewById(R.id.reader_textsearchresult__clear_edit_iv);
		listView = (ListView) contentView.findViewById(R.id.reader_textsearchresult_list);
		statusView = (TextView) contentView.findViewById(R.id.reader_textsearchresult_status_tv);

		View.OnClickListener clickListener = new SearchResultClickListener(this);
		searchButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
		contentView.findViewById(R.id.reader_textsearchresult_dismiss_iv).setOnClickListener(clickListener);
		contentView.findViewById(R.id.reader_text_search_result_wiki_bt).setOnClickListener(clickListener);
		contentView.findViewById(R.id.reader_text_search_result_baidu_bt).setOnClickListener(clickListener);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchEdit.setCustomSelectionActionModeCallback(new SearchActionModeCallback(this));

		adapter = new SearchResultAdapter(context, new ArrayList<AnchorElement>());
		adapter.setOnClickListener(new SearchItemClickListener(this));
		listView.setAdapter(adapter);

		popupWindow = new SafePopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new SearchDismissListener(this));
	}

	/**
	 * Shows the panel. A new keyword starts a new search; without one the hits of the last search
	 * are shown again, at the hit gone to last.
	 */
	public void show(String keyword) {
		// Cleared on each showing, so a go-to flag from an earlier close does not carry over.
		skipStopOnDismiss = false;
		popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, 0, 0);
		if (!TextUtils.isEmpty(keyword)) {
			searchEdit.setText(keyword);
			searchEdit.setSelection(keyword.length());
			searchKeyword();
		} else if (currentIndex >= 0 && currentIndex < adapter.getCount()) {
			listView.setSelectionFromTop(currentIndex, itemTop);
		}
	}

	public void hide() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public boolean isSearching() {
		return isSearching;
	}

	/** Steps to the previous (or next) hit from the one gone to last; null past either end. */
	public AnchorElement getOneSearch(boolean previous) {
		// E.g. from currentIndex 2 with 5 hits: next gives 3 and previous gives 1. At index 0,
		// previous gives -1, so null comes back and currentIndex is left unchanged.
		int index = previous ? currentIndex - 1 : currentIndex + 1;
		if (index < 0 || index >= adapter.getCount()) {
			return null;
		}
		currentIndex = index;
		return (AnchorElement) adapter.getItem(index);
	}

	public void setReaderOperation(DictionaryPopup.SearchListener operation) {
		readerOperation = operation;
	}

	public void setOnDismissCallBack(PopupWindow2.DismissCallback callback) {
		dismissCallBack = callback;
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}

	/** The panel closes to go to a hit: the search is not stopped by the close. */
	final void prepareGotoResult() {
		skipStopOnDismiss = true;
	}

	/** Searches the book for the keyword in the box, from the start. */
	final void searchKeyword() {
		final String keyword = searchEdit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		// A running search is stopped first, so its thread is retired before the new one is made
		// current.
		if (isSearching) {
			stopSearch();
		}
		resetSearchStatus();
		resetData();
		adapter.setKeyWordLength(keyword.length());
		final BaseFormatBook bookManager = ReaderApp.getApp().getBookManager();
		final Book book = (Book) ReaderApp.getApp().getBook();
		// With no book open the search ends at once, and the status line is updated for an empty
		// list.
		if (bookManager == null || book == null) {
			updateResultView();
			return;
		}
		final BookHost.SearchCallback callback = new SearchResultCallback(this);
		// Cleared only now, just before the new thread is set. An older thread that reads false
		// again still stops, because isCurrentSearch fails for it.
		searchCanceled = false;
		isSearching = true;
		searchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				searchBook(bookManager, book, keyword, callback);
			}
		}, "TextSearch");
		searchThread.start();
	}

	private void searchBook(BaseFormatBook bookManager, Book book, String keyword, BookHost.SearchCallback callback) {
		// The check and the callback sit under the same lock that stopSearch takes to null
		// searchThread. So once stopSearch returns, no callback of a retired thread can run.
		synchronized (this) {
			if (isCurrentSearch()) {
				callback.onStart();
			}
		}
		List<Chapter> chapters = book.getChapterList();
		if (chapters != null) {
			// Walks a copy, so changes to the book's chapter list while searching do not upset the
			// loop.
			for (Chapter chapter : new ArrayList<Chapter>(chapters)) {
				// Checked before each chapter: a cancel, a newer search or a destroyed book
				// manager stops the walk at the next chapter boundary.
				if (searchCanceled || !isCurrentSearch() || bookManager.isAlreadyDestroy()) {
					break;
				}
				// The slow part runs outside the lock, so stopSearch on the UI thread is not held
				// up by a chapter search.
				List<AnchorElement> anchors = bookManager.searchChapter(chapter, keyword);
				synchronized (this) {
					if (!searchCanceled && isCurrentSearch()) {
						callback.onSearch(anchors);
					}
				}
			}
		}
		// onEnd runs however the walk ended, even with no chapter list, as long as this thread is
		// still current.
		synchronized (this) {
			if (isCurrentSearch()) {
				callback.onEnd();
			}
		}
	}

	private boolean isCurrentSearch() {
		return Thread.currentThread() == searchThread;
	}

	/** The search is stopped by the user, not ended: hits that still come in are dropped. */
	final void markSearchCanceled() {
		// searchThread is kept, so the current thread still delivers its end callback after this
		// cancel.
		searchCanceled = true;
	}

	public final void stopSearch() {
		searchCanceled = true;
		isSearching = false;
		synchronized (this) {
			if (searchThread != null) {
				// interrupt only asks the thread to stop; it is nulling searchThread that makes
				// the thread's later checks fail.
				searchThread.interrupt();
				searchThread = null;
			}
			// Drops whatever is still queued on the handler, under the same lock, so nothing the
			// retired thread sent is handled after the stop.
			handler.removeCallbacksAndMessages(null);
		}
		updateResultView();
	}

	final void resetSearchStatus() {
		isSearching = false;
		statusView.setText("");
	}

	final void resetData() {
		adapter.reset();
		currentIndex = -1;
		itemTop = 0;
	}

	/** The line over the hits: searching, how many hits, or none. */
	final void updateResultView() {
		int count = adapter.getCount();
		// Searching is tested first, so the count shows as a running total until the handler's
		// case 3 clears isSearching.
		if (isSearching) {
			statusView.setText(context.getString(R.string.read_search_searching, count));
		} else if (count > 0) {
			statusView.setText(context.getString(R.string.read_search_result_count, count));
		} else if (searchEdit.getText().toString().trim().length() > 0) {
			statusView.setText(R.string.read_search_no_result);
		} else {
			statusView.setText("");
		}
	}

	/** The box was emptied: a running search stops and the hits go. */
	final void onSearchTextCleared() {
		if (isSearching) {
			stopSearch();
		}
		resetSearchStatus();
		resetData();
		updateResultView();
	}

	final void searchInBrowser(String url) {
		Intent intent = new Intent(context, WebBrowserActivity.class);
		intent.putExtra("url", url);
		// Needed because the context may not be an activity, and starting an activity from a
		// non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	static String getBingSearchUrl(String keyword) {
		return "https://cn.bing.com/search?q=" + encode(keyword);
	}

	static String getBaiduSearchUrl(String keyword) {
		return "https://www.baidu.com/s?wd=" + encode(keyword);
	}

	private static String encode(String keyword) {
		try {
			// UTF-8 is a charset the Java platform always supports, so the catch, which returns
			// the keyword unencoded, is only a fallback.
			return URLEncoder.encode(keyword, "UTF-8");
		} catch (Exception e) {
			return keyword;
		}
	}

	final void printLog(String msg) {
		LogM.d(getClass().getSimpleName(), msg);
	}

	/** 1: hits found (obj), 2: the search started, 3: the search ended. */
	private static final class SearchHandler extends Handler {
		private final TextSearchView view;

		SearchHandler(TextSearchView view) {
			// Static with an explicit view reference, and bound to the main looper so messages
			// sent from the search thread are handled on the UI thread.
			super(Looper.getMainLooper());
			this.view = view;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!view.searchCanceled) {
					view.adapter.addData((List<AnchorElement>) msg.obj);
					view.adapter.notifyDataSetChanged();
					view.updateResultView();
				}
				break;
			case 2:
				view.isSearching = true;
				view.updateResultView();
				break;
			case 3:
				view.isSearching = false;
				view.updateResultView();
				break;
			}
		}
	}
}
