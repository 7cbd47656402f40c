/*
 * Builds the reader's popups from plain LinearLayouts in PopupWindows placed on the parent view: a
 * menu over a selection or note, a note's text, a dictionary entry, the search box, the search
 * panel and an audio stop button. Button taps go straight to the listener set through the matching
 * setter, so each setter must run before its window is used. The menu, note and dictionary windows
 * share hideWindow; showing the menu or a note first hides all three, while a dictionary window
 * replaces only itself. Audio keeps one MediaPlayer at a time, and stopAudio releases it before
 * any new one is made.
 */
package com.dangdang.reader.dread.core.epub;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.data.AnchorElement;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.DDFile;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.dread.view.TextSearchView;
import com.dangdang.reader.dread.view.TextSearchWindow;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.zframework.log.LogM;

import java.io.File;

/**
 * The windows the EPUB/TXT reader shows over its pages: the menu over a selection or a note
 * (copy, underline, note, share, dictionary, correct, delete), a note's text, a word's dictionary
 * entry, the search box and the list of what a search found, and the player of a page's sound.
 * What the user picks goes to the reader controller through the operations set here.
 */
public class DictionaryPopup implements PopupWindow2 {

	/** The menu over a selection or a note. */
	public interface ActionListener {
		void onCopy();

		/** isNew: a note from the selection (else the note tapped); keepText: only the colour changes. */
		void onMarkSelected(boolean isNew, String noteText, int drawLineColor, boolean keepText);

		void onCorrect();

		void onNote(boolean isNew);

		void onDelete();

		void onShare(boolean isNew);

		void onSearch();

		void onDict(int x, int y);

		void onCancelShare();

		void onSetCurDrawLineColor(int color);
	}

	/** A tap on a shown note: type 1 for the reader's own note, 2 for the book's annotation. */
	public interface NoteOperationCallback {
		void onClick(int noteType);
	}

	public interface DictionaryCallback {
		void onYoudao(String text);

		void onBaidu(String text);

		void onDictNote(String quote, String note);
	}

	/** The search box. */
	public interface TextSearchOperation {
		void hide(boolean isAutoClear);
	}

	/** The search box's steps through what was found. */
	public interface PanelListener extends TextSearchOperation {
		void gotoPageOnSearch(boolean previous);

		void showSearchResult();
	}

	/** The list of what a search found. */
	public interface SearchListener {
		void gotoPageOnSearch(Chapter chapter, BaseJniWarp.ElementIndex startElementIndex, BaseJniWarp.ElementIndex endElementIndex);

		void dismissSearchResultWindow();

		void doSearch(String key);
	}

	private final Activity activity;
	private final View parent;
	private final ReaderAppBase readerApp;
	/**
	 * True when the app's file type is PDF; without a file getFileType gives null, which leaves
	 * this false. Fixed at construction.
	 */
	boolean isPdf;

	private ActionListener floatingOperation;
	private NoteOperationCallback noteWindowOperation;
	private DictionaryCallback dictOperation;
	private PanelListener searchOperation;
	private SearchListener searchResultOperation;
	/**
	 * hideWindow calls this on every call, even when nothing was showing, and it is also handed to
	 * the search panel when that panel is first created.
	 */
	private DismissCallback dismissCallback;

	/**
	 * Each window field is replaced on every show and nulled on hide, so at most one window of
	 * each kind is referenced.
	 */
	private PopupWindow floatingWindow;
	private PopupWindow noteWindow;
	private PopupWindow dictWindow;
	private PopupWindow audioWindow;
	private TextSearchWindow textSearchWindow;
	/**
	 * The player for the current page sound; stopAudio releases it and sets the field to null, so
	 * a non-null value is a player not yet released.
	 */
	private MediaPlayer mediaPlayer;

	private TextSearchView textSearchView;

	public DictionaryPopup(Activity activity, View parent, ReaderAppBase readerApp) {
		this.activity = activity;
		this.parent = parent;
		this.readerApp = readerApp;
		isPdf = readerApp.getFileType() == DDFile.FileType.PDF;
	}

	public void setFloatingOperation(ActionListener floatingOperation) {
		this.floatingOperation = floatingOperation;
	}

	public void setNoteWindowOperation(NoteOperationCallback noteWindowOperation) {
		this.noteWindowOperation = noteWindowOperation;
	}

	public void setDictOperation(DictionaryCallback dictOperation) {
		this.dictOperation = dictOperation;
	}

	public void setReaderTextSearchOperation(PanelListener searchOperation) {
		this.searchOperation = searchOperation;
	}

	public void setReaderTextSearchResultOperation(SearchListener searchResultOperation) {
		this.searchResultOperation = searchResultOperation;
	}

	// ------------------------------------------------------------ PopupWindow2

	/** Hides the menu, note and dictionary windows; cancelTrans also drops a pending share. */
	@Override
	public void hideWindow(boolean cancelTrans) {
		// Only these three windows are dismissed and forgotten; the audio window and the search
		// views stay as they are.
		dismiss(floatingWindow);
		dismiss(noteWindow);
		dismiss(dictWindow);
		floatingWindow = null;
		noteWindow = null;
		dictWindow = null;
		// Fires on every call, including the calls at the start of showFloatingWindow and
		// showNoteWindow.
		if (dismissCallback != null) {
			dismissCallback.onDismissCallBack();
		}
	}

	@Override
	public boolean isShowingWindow() {
		// The search panel counts as a showing window, though hideWindow does not close it.
		return isShowing(floatingWindow) || isShowing(noteWindow) || isShowing(dictWindow)
				|| (textSearchView != null && textSearchView.isShowing());
	}

	@Override
	public void setOnDismissCallBack(DismissCallback dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	// ------------------------------------------------------------ the menu over a selection

	/**
	 * Shows the menu at x, above the selected lines (startY) or, without room there, below them
	 * (endY). allowCopy: a new selection (else a note was tapped); allowLookup: the dictionary;
	 * allowAddNote: corrections may be sent for the book.
	 */
	public void showFloatingWindow(final int x, final int y, int startY, int endY, final boolean allowCopy,
			boolean allowLookup, boolean allowAddNote, final int drawLineColor) {
		// Hiding first keeps only one menu, note or dictionary window open, and it also fires the
		// dismiss callback before the new menu appears.
		hideWindow(false);
		LinearLayout menu = newPanel(LinearLayout.HORIZONTAL);
		// allowCopy doubles as the isNew flag passed below: true for a fresh selection, which gets
		// copy and correct; false for a tapped note, which gets delete instead.
		if (allowCopy) {
			addButton(menu, R.string.reader_window_copy, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					floatingOperation.onCopy();
				}
			});
		}
		addButton(menu, R.string.reader_window_line, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain underline: empty note text, the given colour, and keepText true.
				floatingOperation.onMarkSelected(allowCopy, "", drawLineColor, true);
			}
		});
		addButton(menu, R.string.reader_window_note, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				floatingOperation.onNote(allowCopy);
			}
		});
		addButton(menu, R.string.share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				floatingOperation.onShare(allowCopy);
			}
		});
		if (allowLookup) {
			addButton(menu, R.string.reader_window_dict, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					floatingOperation.onDict(x, y);
				}
			});
		}
		// Correct appears only when there is a fresh selection and allowAddNote is set.
		if (allowAddNote && allowCopy) {
			addButton(menu, R.string.reader_window_correct, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					floatingOperation.onCorrect();
				}
			});
		}
		if (!allowCopy) {
			addButton(menu, R.string.delete, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					floatingOperation.onDelete();
				}
			});
		}
		// The menu is measured at its natural size before it is placed, because its position
		// depends on its height and width.
		menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int height = menu.getMeasuredHeight();
		// For example, startY 300 and height 120 put the top at 180; startY 50 would give -70, so
		// the menu goes below the selection at endY.
		int showY = startY - height >= 0 ? startY - height : endY;
		// The menu is centred on x and clamped at the left edge: x 100 with width 400 gives -100,
		// so it is shown at 0. The right edge is not clamped.
		int showX = Math.max(0, x - menu.getMeasuredWidth() / 2);
		floatingWindow = show(menu, showX, showY);
	}

	/** Shows a note's text at the point; a tap on it is handed on with the note's type. */
	public void showNoteWindow(int x, int y, String text, final int noteType) {
		hideWindow(false);
		LinearLayout panel = newPanel(LinearLayout.VERTICAL);
		TextView textView = addText(panel, text);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The note window closes before the callback runs, so a window that the callback
				// opens is not hidden by this tap.
				hideWindow(true);
				noteWindowOperation.onClick(noteType);
			}
		});
		noteWindow = show(panel, x, y);
	}

	/** Shows the word's dictionary entry at the point, with look-ups elsewhere and adding it as a note. */
	public void showDictWindow(final String word, final String explanation, int x, int y) {
		// Only an earlier dictionary window is closed, so the selection menu stays open beneath
		// it.
		dismiss(dictWindow);
		LinearLayout panel = newPanel(LinearLayout.VERTICAL);
		addText(panel, word);
		// An empty or null explanation adds no text line, but the note button still passes it on
		// unchanged.
		if (!TextUtils.isEmpty(explanation)) {
			addText(panel, explanation);
		}
		LinearLayout buttons = newPanel(LinearLayout.HORIZONTAL);
		addButton(buttons, R.string.reader_window_youdao, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dictOperation.onYoudao(word);
			}
		});
		addButton(buttons, R.string.reader_window_baidu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dictOperation.onBaidu(word);
			}
		});
		addButton(buttons, R.string.reader_window_note, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dictOperation.onDictNote(word, explanation);
			}
		});
		panel.addView(buttons);
		dictWindow = show(panel, x, y);
	}

	// ------------------------------------------------------------ search

	public void showReaderTextSearchWindow() {
		// Created once; the search operation is read at that moment, so calling
		// setReaderTextSearchOperation later does not affect a box that already exists.
		if (textSearchWindow == null) {
			textSearchWindow = new TextSearchWindow(activity, parent);
			textSearchWindow.setReaderTextSearchOperation(searchOperation);
		}
		textSearchWindow.show();
	}

	public void hideReaderTextSearchWindow(boolean isAutoClear) {
		if (textSearchWindow != null) {
			textSearchWindow.hide(isAutoClear);
		}
	}

	public void showReaderTextSearchResultWindow(String key, boolean isNewSearch) {
		showReaderTextSearchResultWindow(key, isNewSearch, false, true);
	}

	/**
	 * Shows the search panel (TextSearchView): a key handed in is searched through the book from
	 * its first chapter; without one the panel shows the hits of the last search, at the hit gone
	 * to last, and a word typed in its box is searched.
	 */
	public void showReaderTextSearchResultWindow(String key, boolean isNewSearch, boolean keepPosition, boolean showList) {
		// Created on first use with the result operation and dismiss callback current at that
		// time, so later setter calls do not reach an existing panel. Only the key is passed to
		// show.
		if (textSearchView == null) {
			textSearchView = new TextSearchView(activity, parent);
			textSearchView.setReaderOperation(searchResultOperation);
			textSearchView.setOnDismissCallBack(dismissCallback);
		}
		textSearchView.show(key);
	}

	public void hideReaderTextSearchResultWindow() {
		if (textSearchView != null) {
			textSearchView.hide();
		}
	}

	/** Steps to the previous (or next) hit of the last search; null past either end. */
	public AnchorElement getOneSearch(boolean previous) {
		// Also null when the panel was never created.
		return textSearchView == null ? null : textSearchView.getOneSearch(previous);
	}

	/** Stops a search still running through the book. */
	public void checkStopSearch() {
		// Stops only when the panel exists and reports a search in progress.
		if (textSearchView != null && textSearchView.isSearching()) {
			textSearchView.stopSearch();
		}
	}

	// ------------------------------------------------------------ sound of a page

	/** Plays the page's sound, from the local copy when there is one, with a stop button at the point. */
	public void showAudio(int x, int y, Rect audioRect, String path, String localPath, int eBookType, boolean isHttp) {
		// Any earlier player is stopped and released first, so only the newest sound can play.
		stopAudio();
		// The local file is used only when its path is non-empty and the file exists; for example,
		// a local path to a deleted file falls back to path.
		String source = !TextUtils.isEmpty(localPath) && new File(localPath).exists() ? localPath : path;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(source);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback starts only after preparation finishes, so showAudio returns before
					// the sound begins.
					mp.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					printLog(" showAudio failed " + what + ", " + extra);
					// Errors from a player that has since been replaced are ignored, so a late
					// error cannot stop or hide the newer sound.
					if (mp == mediaPlayer) {
						stopAudio();
						hideAudio();
					}
					// Returning true marks the error as handled, so MediaPlayer does not go on to
					// call a completion listener.
					return true;
				}
			});
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			printLog(" showAudio failed " + e);
			stopAudio();
			return;
		}
		LinearLayout panel = newPanel(LinearLayout.HORIZONTAL);
		addButton(panel, R.string.reader_window_stop, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAudio();
				hideAudio();
			}
		});
		dismiss(audioWindow);
		// With no audioRect the button sits at y; otherwise it sits just below the sound's area.
		int showY = audioRect != null ? audioRect.bottom : y;
		audioWindow = show(panel, x, showY);
	}

	public void hideAudio() {
		dismiss(audioWindow);
		audioWindow = null;
	}

	public void stopAudio() {
		if (mediaPlayer != null) {
			try {
				// stop throws IllegalStateException when the player was never prepared, for
				// example when a stop comes before preparation finishes; the player is released
				// either way.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public boolean isShowingAudio() {
		return isShowing(audioWindow);
	}

	// ------------------------------------------------------------ share

	/** Shares the selection (isNew) or the tapped note, with the book it is from. */
	public void showShare(String productId, String bookDir, String bookName, String text, String htmlText,
			String noteText, long noteTime, String bookCover, String author, boolean isNew, int eBookType) {
		DDShareData data = new DDShareData();
		data.setBookId(productId);
		data.setBookDir(bookDir);
		data.setBookName(bookName);
		data.setBookCover(bookCover);
		data.setAuthor(author);
		data.setLineationContent(text);
		data.setHtmlContent(htmlText);
		data.setNote(noteText);
		data.setNoteTime(noteTime);
		// ShareResultListener is built with this popup, the isNew flag and the same data object.
		new ShareManager(activity).share(data, null, new ShareResultListener(this, isNew, data));
	}

	/** After a share the selection is no longer needed. */
	void handleShareComplete(boolean withNote, String note) {
		// Logs only whether a note exists, not its text.
		printLog(" share complete " + withNote + ", note=" + !TextUtils.isEmpty(note));
		// The menu windows close after a share whether or not a note was added.
		hideWindow(true);
	}

	void handleShareCancel() {
		// Unlike the button handlers, this checks for a missing menu listener.
		if (floatingOperation != null) {
			floatingOperation.onCancelShare();
		}
	}

	// ------------------------------------------------------------ views

	private LinearLayout newPanel(int orientation) {
		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(orientation);
		panel.setBackgroundColor(0xEE333333);
		// 8 dp in pixels, truncated: density 2.0 gives 16 and density 1.5 gives 12.
		int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
		panel.setPadding(pad, pad, pad, pad);
		return panel;
	}

	private TextView addText(LinearLayout panel, String text) {
		TextView view = new TextView(activity);
		view.setTextColor(Color.WHITE);
		view.setText(text);
		panel.addView(view);
		return view;
	}

	private void addButton(LinearLayout panel, int textRes, View.OnClickListener listener) {
		// Buttons are plain clickable TextViews with the same 8 dp padding as the panels.
		TextView button = addText(panel, activity.getString(textRes));
		int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
		button.setPadding(pad, pad, pad, pad);
		button.setOnClickListener(listener);
	}

	private PopupWindow show(View content, int x, int y) {
		// WRAP_CONTENT lets the window take the content's own size, and NO_GRAVITY makes x and y
		// offsets from the top-left corner.
		PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		return window;
	}

	private static void dismiss(PopupWindow window) {
		// Null and already hidden windows are skipped, so this can be called at any time.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	private static boolean isShowing(PopupWindow window) {
		return window != null && window.isShowing();
	}

	void printLog(String msg) {
		// Tagged with the runtime class's simple name, so subclasses log under their own name.
		LogM.d(getClass().getSimpleName(), msg);
	}
}
