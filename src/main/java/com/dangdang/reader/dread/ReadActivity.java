/*
 * Reading screen for books composed by a format reader behind ReaderApp: EPUB and TXT, and
 * reflowed PDF through a subclass. On create it settles which book to read
 * (prepareBookFromIntent), initialises ReaderApp, adds its page widget under the toolbars,
 * registers receivers and starts composing. The composing thread reports back through
 * composeListener and uiHandler; MSG_COMPOSE_FINISH clears the composing flag, sets up a reading
 * plan, goes to the saved place and asks for a cloud sync. The composing flag gates the menu, mark
 * checks and progress saving. Leaving saves the place to the shelf, syncs it, reports plan
 * progress and records reading time.
 */
package com.dangdang.reader.dread;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dangdang.execption.FileFormatException;
import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.cloud.AutoSyncManager;
import com.dangdang.reader.cloud.CloudSyncReceiver;
import com.dangdang.reader.cloud.MarkNoteManager;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.config.TtsConfig;
import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.core.epub.EpubReadController;
import com.dangdang.reader.dread.core.epub.PopupWindow2;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.data.ReadTimeRecord;
import com.dangdang.reader.dread.data.SaleReadInfo;
import com.dangdang.reader.dread.format.AvailabilityProvider;
import com.dangdang.reader.dread.format.BaseFormatBook;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.DDFile;
import com.dangdang.reader.dread.format.PageCountable;
import com.dangdang.reader.dread.format.PageRange;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.format.epub.EpubBaseReader;
import com.dangdang.reader.dread.format.pdf.PdfReadInfo;
import com.dangdang.reader.dread.jni.EpubWrap;
import com.dangdang.reader.dread.service.ReadTimeService;
import com.dangdang.reader.dread.service.TTSDownloadService;
import com.dangdang.reader.dread.util.ReadCommentUtil;
import com.dangdang.reader.dread.util.TtsNotification;
import com.dangdang.reader.dread.view.ReaderLayout;
import com.dangdang.reader.dread.view.toolbar.BottomToolbar;
import com.dangdang.reader.dread.view.toolbar.ReaderToolbar;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.PowerKeyWatcher;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.reader.view.MobileNetDownloadDialog;
import com.dangdang.reader.view.MobileSyncDialog;
import com.dangdang.tts.TtsManager;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reading screen of EPUB and TXT books (and, through PdfReflowReadActivity, reflowed PDF). The
 * book named by ReaderApp.prepareInit is composed by the book's format reader; this screen shows
 * the pages, its menus, marks and notes, speech, and reports reading time.
 */
public class ReadActivity extends PubReadActivity {

	/** uiHandler messages. */
	static final int MSG_EXIT = 4;
	static final int MSG_ERROR = 6;
	static final int MSG_COMPOSE_FINISH = 8;
	static final int MSG_COMPOSE_START = 9;
	static final int MSG_NO_LICENCE = 10;
	static final int MSG_FIRST_READ_GUIDE = 12;
	static final int MSG_COMPOSING = 13;
	/** ttsHandler messages. */
	static final int MSG_TTS_KEEP_TIME = 0;
	static final int MSG_TTS_TIMER_START = 1;
	static final int MSG_TTS_TIMER_END = 2;
	static final int MSG_TTS_RESUME = 5;

	/** The book last opened in this process, cleared by clearStaticState. */
	private static String lastReadProductId;

	ReaderApp readerApp;
	BaseFormatBook bookManager;
	BookInfo2 readInfo;
	/** The same read info, holding the day's plan range. */
	BookInfo2 dayReadInfo;
	MarkNoteManager markNoteManager;
	AutoSyncManager syncConfig;
	DDStatisticsService statisticsService;
	ReaderAppBase.ComposingProgress composingProgress;
	ReadGuideHelper guideHelper;
	/**
	 * Used as the top toolbar's bookmark listener.
	 */
	final MarkListener markOperator = new MarkActionListener(this);
	android.content.Context readContext;
	/** The buy dialogs asked for (BuyEbookObserver); dropped when the screen goes. */
	final List<Subscription> dialogFragments = new ArrayList<Subscription>();

	ConfirmDialog trainingDialog;
	ConfirmDialog dayReadDialog;
	ConfirmDialog syncProgressDialog;
	MobileNetDownloadDialog buyDialog;
	/**
	 * While true, the back key does not exit, a cloud progress offer is not shown and the daily
	 * plan dialog is not opened.
	 */
	boolean isDialogShowing = false;
	/** 0 not asked, 1 wait for Wi-Fi, -1 sync over mobile data. */
	int mobileSyncChoice = 0;

	final Handler uiHandler = new UiHandler(this);
	/**
	 * Errors go to the same handler as other UI messages, so they are handled in the order they
	 * were posted.
	 */
	final Handler errorHandler = uiHandler;
	final Handler ttsHandler = new TtsHandler(this);

	ReaderLayout readerLayout;
	ReaderToolbar readerToolbar;
	private TextView composingView;
	/**
	 * Set at once when composing starts or ends, even though the view itself changes later on the
	 * UI thread.
	 */
	private boolean composing = false;
	private boolean exitPending = false;
	/**
	 * Set by exitRead so that a second back press during the abort does not start another exit.
	 */
	private boolean exiting = false;
	private boolean resumed = false;
	/** The speech synthesizer was made for this screen. */
	private boolean ttsInitialized = false;
	private long readStartTime;
	private ShareManager shareHelper;
	private final PowerKeyWatcher.PowerKeyCallback powerKeyCallback = new PowerKeyListener(this);

	final View.OnClickListener toolbarClickListener = new ReadToolbarClickListener(this);
	final View.OnClickListener fontSizeListener = new FontSizeClickListener(this);
	final View.OnClickListener backgroundListener = new BackgroundColorClickListener(this);
	/** The progress bar of the menu was let go: the page there is shown. */
	final BottomToolbar.ProgressListener progressListener = new BottomToolbar.ProgressListener() {
		@Override
		public void onProgressBarChangeEnd(int progress) {
			readerApp.doFunction("function.code.gotopage.index", progress, false);
		}
	};
	final SeekBar.OnSeekBarChangeListener ttsSpeedListener = new TtsSpeedSeekListener(this);
	final ReaderAppBase.ComposeListener composeListener = new ComposeStateListener(this);
	final BaseReader.AbortCallback abortListener = new AbortAlreadyListener(this);
	final PopupWindow2.DismissCallback popupDismissCallback = new DismissCallbackListener(this);
	private final android.content.BroadcastReceiver syncReceiver = new SyncReceiver(this);
	private final android.content.BroadcastReceiver ttsReceiver = new ReadBroadcastReceiver(this);
	/** The screen goes off when the power key is let go. */
	private final android.content.BroadcastReceiver screenOffReceiver = new android.content.BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			powerKeyCallback.onPowerKeyPressed(false);
		}
	};

	@Override
	public void onReadCreateImpl(Bundle savedInstanceState) {
		// ReadConfig and TtsConfig get their context before the layout is inflated and before any
		// reading starts.
		readContext = this;
		ReadConfig.getConfig().initContext(this);
		TtsConfig.getTTSConfig().initContext(this);
		setContentView(R.layout.read_main);
		readerLayout = (ReaderLayout) findViewById(R.id.read_main_layout);
		// The base class paints rootLayout in updateReadBackground, so it must point at the
		// reading layout.
		rootLayout = readerLayout;
		readerToolbar = (ReaderToolbar) findViewById(R.id.read_toolbar);
		composingView = (TextView) findViewById(R.id.read_composing_progress);
		readerLayout.setReaderLayoutListener(new ReaderLayoutCallbacks(this));
		readerLayout.setSizeChangedListener(new SizeChangeListener(this));
		readerToolbar.setButtonClickListener(toolbarClickListener);
		readerToolbar.getTopToolbar().setBookmarkListener(markOperator);
		readerToolbar.getBottomToolbar().setProgressListener(progressListener);
		readerToolbar.getDetailSettingToolbar().setFontListener(fontSizeListener);
		readerToolbar.getDetailSettingToolbar().setBgListener(backgroundListener);
		readerToolbar.getDetailSettingToolbar().setLightSeekListener(lightSeekListener);
		findViewById(R.id.read_guide_light_layout).setOnClickListener(toolbarClickListener);
		View guideClose = findViewById(R.id.guide_close_button);
		if (guideClose != null) {
			guideClose.setOnClickListener(new GuideCloseClickListener(this));
		}

		accountManager = new AccountManager(this);
		syncConfig = new AutoSyncManager(this);
		// The base class has already fetched this in onCreateImpl before calling this hook.
		statisticsService = statistics;
		guideHelper = new ReadGuideHelper(this);

		readerApp = ReaderApp.getApp();
		// Must run before getReadInfo, since it may replace the read info and file ReaderApp was
		// prepared with.
		prepareBookFromIntent();
		ReadInfo info = readerApp.getReadInfo();
		// Without read info of this type there is nothing to open; the early return also means the
		// receivers below stay unregistered.
		if (!(info instanceof BookInfo2)) {
			showToast(R.string.open_book_failed);
			finish();
			return;
		}
		readInfo = (BookInfo2) info;
		dayReadInfo = readInfo;
		// The plan type is settled before init, so startPlanReading can read it after composing.
		loadReadPlanInfoFromReadPlanManager(readInfo);
		try {
			readerApp.init(this);
		} catch (FileFormatException e) {
			e.printStackTrace();
			showToast(R.string.fileerror_openfailed);
			finish();
			return;
		}
		bookManager = readerApp.getBookManager();
		markNoteManager = readerApp.getMarkNoteManager();
		readerApp.setReaderEventListener(new ReadNoteListener(this));
		View widget = (View) readerApp.getReaderWidget();
		// A view that already has a parent cannot be added again; index 0 makes it the bottom
		// child, so the toolbars are drawn over the page.
		if (widget != null && widget.getParent() == null) {
			readerLayout.addView(widget, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Registered before initParser, so the listener is in place when composing starts.
		readerApp.getBookManager().registerComposingListener(composeListener);
		initParser();

		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		registerReceiver(syncReceiver, new IntentFilter("android.dang.action.sync.progress"));
		registerReceiver(ttsReceiver, new IntentFilter(TtsNotification.PLAY_PAUSE_ACTION));
		lastReadProductId = readInfo.getProductId();
		// Set only after the book opened; addFinishReadStatistics records nothing while this is 0.
		readStartTime = System.currentTimeMillis();
	}

	/**
	 * The shelf (and the speech notification) name the book in the extras: productid, book_epub
	 * (the file), book_name, book_read_progress and booktype (try or full); the reader is told of
	 * it. A screen opened without them, or for the book ReaderApp was prepared with (the reflowed
	 * PDF), reads that book.
	 */
	private void prepareBookFromIntent() {
		Intent intent = getIntent();
		String bookFile = intent.getStringExtra("book_epub");
		ReadInfo prepared = readerApp.getReadInfo();
		// For example, when the extras name the same file ReaderApp already holds, the prepared
		// info (and any password or plan state in it) is kept instead of building a new one.
		if (bookFile == null
				|| (prepared instanceof BookInfo2 && bookFile.equals(((BookInfo2) prepared).getBookFile()))) {
			return;
		}
		BookInfo2 info = new BookInfo2();
		info.setProductId(intent.getStringExtra("productid"));
		info.setDefaultPid(intent.getStringExtra("productid"));
		info.setBookName(intent.getStringExtra("book_name"));
		info.setBookFile(bookFile);
		info.parserProgressInfo(intent.getStringExtra("book_read_progress"));
		// When booktype is missing, the info keeps its own default; only the full kind counts as
		// bought.
		info.setTryOrFull(intent.getIntExtra("booktype", info.getTryOrFull()));
		info.setBought(info.getTryOrFull() == ShelfBook.TryOrFull.FULL.ordinal());
		// The file type comes from the file path and decides both the engine type below and how
		// the DDFile is opened.
		DDFile.FileType fileType = DDFile.typeOf(bookFile);
		// the engine's types: 3 a TXT, 2 an EPUB of the shop, 1 an EPUB the user brought
		info.setEBookType(fileType == DDFile.FileType.TXT ? 3
				: DangdangFileManager.isImportBook(info.getProductId()) ? 1 : 2);
		readerApp.prepareInit(info, new DDFile(bookFile, fileType));
	}

	/**
	 * Starts composing the book; the reflowed PDF first checks its password (see its override).
	 */
	protected void initParser() {
		startReadingAfterAuth();
	}

	protected void startReadingAfterAuth() {
		// The composing progress is shown before reStartRead, so the flag is already set when the
		// composing thread reports back.
		onReadStartHook();
		readerApp.reStartRead(readInfo);
	}

	protected void onReadStartHook() {
		showComposingProgress();
	}

	@Override
	public void onReadResumeImpl() {
		resumed = true;
		applyFullScreen();
		if (getReadWidget() != null) {
			getReadWidget().onActivityResume();
		}
	}

	@Override
	public void onReadPauseImpl() {
		resumed = false;
		if (getReadWidget() != null) {
			getReadWidget().onActivityPause();
		}
		// Every pause keeps the place on the shelf; while composing, nothing is kept (see
		// saveReadProgress).
		saveReadProgress();
	}

	@Override
	public void onReadDestroyImpl() {
		// Drops every queued message, so an exit or compose-finish message cannot run after the
		// screen is gone.
		uiHandler.removeCallbacksAndMessages(null);
		ttsHandler.removeCallbacksAndMessages(null);
		try {
			unregisterReceiver(syncReceiver);
			unregisterReceiver(ttsReceiver);
			unregisterReceiver(screenOffReceiver);
		} catch (IllegalArgumentException e) {
			// registered only when the book opened
		}
		for (Subscription subscription : dialogFragments) {
			if (subscription != null && !subscription.isUnsubscribed()) {
				subscription.unsubscribe();
			}
		}
		dialogFragments.clear();
		// Runs last; it resets readStartTime, so a second call records nothing.
		addFinishReadStatistics();
	}

	// ---------------------------------------------------------------- book and reader

	public ReadInfo getReadInfo() {
		return readInfo;
	}

	/** The book's format reader (the PDF document when reflowing). */
	public BaseFormatBook getReader() {
		return bookManager;
	}

	/** The controller that pages through the composed book. */
	public EpubReadController getReadWidget() {
		// Null when there is no reader app; callers check it before use, except the speech and
		// sync paths that run only on a composed book.
		return readerApp == null ? null : (EpubReadController) readerApp.getReaderController();
	}

	@Override
	public ReadActivity getReadMain() {
		return this;
	}

	/**
	 * Fonts the book asks for and that are not here yet are fetched on the fonts screen.
	 */
	final void startDownloadFontService() {
		startActivity(new Intent(this, FontsActivity.class));
	}

	public boolean isPdfReflow() {
		return readerApp != null && readerApp.getFileType() == DDFile.FileType.PDF;
	}

	/** Whether a scanned PDF asks before it is reflowed. */
	public boolean isSwitchPdf() {
		return isPdfReflow();
	}

	static Book toBook(Object book) {
		return (Book) book;
	}

	static Book getChapterBook(Object book) {
		return toBook(book);
	}

	static long currentTime() {
		return System.currentTimeMillis();
	}

	static void clearStaticState() {
		lastReadProductId = null;
	}

	/**
	 * The message shown for a failed composing status.
	 */
	static int statusToError(int status) {
		switch (status) {
		case -1:
			// A status of -1 gives the parse failure, -6 the unzip failure, and any other status
			// the general open failure.
			return R.string.parser_file_failed;
		case -6:
			return R.string.unzip_book_error;
		default:
			return R.string.open_book_failed;
		}
	}

	final boolean isComposingShown() {
		return composing;
	}

	final void showComposingProgress() {
		composing = true;
		setComposingViewVisibility(View.VISIBLE);
	}

	final void hideComposingProgress() {
		composing = false;
		setComposingViewVisibility(View.GONE);
	}

	/** The composing thread also shows and hides the progress: the view changes on the UI thread. */
	private void setComposingViewVisibility(final int visibility) {
		final View view = composingView;
		if (view != null) {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(visibility);
				}
			});
		}
	}

	final void onComposingStart() {
		printLog(" onComposingStart ");
	}

	final void bindComposingBook(PageCountable book) {
		printLog(" bindComposingBook " + book);
	}

	final void refreshProgressView() {
		if (composingView != null && composingProgress != null) {
			// Shows the counts as "current/total", for example "3/12".
			composingView.setText(composingProgress.current + "/" + composingProgress.total);
		}
	}

	final void saveComposingCache(AvailabilityProvider cache) {
		printLog(" saveComposingCache " + cache);
	}

	final void deleteBookComposingCache() {
		printLog(" deleteBookComposingCache ");
	}

	final void afterComposingFinish() {
		refreshReader();
	}

	final void afterStructFinish() {
		printLog(" afterStructFinish ");
	}

	final void onStructParsed() {
		printLog(" onStructParsed ");
	}

	final void handleVersion(int oldVersion, int newVersion) {
		// Marks and notes of an older version of the book are moved over by the note manager.
		if (oldVersion != newVersion && markNoteManager != null && bookManager != null) {
			markNoteManager.UpdateMarksAndBookNotesIfModVersionChange(toBook(readerApp.getBook()), bookManager);
		}
	}

	final void applyLandscape() {
		// The menu is closed first, so it is not left drawn for the old orientation.
		needHideMenu();
		refreshReader();
	}

	final void onReaderSizeChanged() {
		if (getReadWidget() != null) {
			getReadWidget().onSizeChange();
		}
	}

	final void refreshReader() {
		if (getReadWidget() != null) {
			getReadWidget().repaintReader();
		}
	}

	final void releaseReader() {
		if (bookManager != null) {
			bookManager.destroy();
		}
	}

	final void finishRead() {
		// Sync and plan progress are sent only when a place was actually kept, that is, when the
		// book was composed.
		if (saveReadProgress()) {
			startSync(true);
			sendPlanProgress();
		}
		finish();
		// Set after finish, marking that reading ended by the normal exit path.
		ReadConfig.getConfig().setIsReadNormalExit(true);
	}

	/** Keeps the place read on the shelf; false when there is none to keep (the book not composed). */
	private boolean saveReadProgress() {
		// There is no settled place to keep while composing or before a page widget exists.
		if (readInfo == null || readerApp == null || getReadWidget() == null || composing) {
			return false;
		}
		// the percent read, to one decimal, counting the page shown, as the PDF reader keeps it
		int pages = readerApp.getPageSize();
		// For example, page 37 of 200 is kept as 37 * 100 / 200 = 18.5; an index past the end is
		// capped at the page count, giving 100, and a page count of 0 gives 0.
		readInfo.setProgressFloat(pages == 0 ? 0
				: Utils.retainDecimal(Math.min(readerApp.getCurrentPageIndex(), pages) * 100f / pages, 1));
		if (readInfo instanceof PdfReadInfo) {
			// a reflowed PDF's chapter is its page: kept as the page the PDF reader reopens at
			((PdfReadInfo) readInfo).setPageIndex(readInfo.getChapterIndex());
		}
		// The progress string is rebuilt from the fields just set, and the shelf takes it through
		// reorderBook.
		readInfo.setProgressInfo(readInfo.buildProgressInfo());
		ShelfManager.getInstance(this).reorderBook(readInfo.getProductId(), readInfo.getProgressInfo(), null, false,
				false);
		return true;
	}

	public final void addFinishReadStatistics() {
		if (readInfo == null || readStartTime == 0) {
			return;
		}
		long end = System.currentTimeMillis();
		// The length is end minus start in milliseconds; for example a start of 1000 and an end of
		// 61000 give 60000.
		statistics.addData("readingTime", "productId", readInfo.getProductId(), "startTime",
				String.valueOf(readStartTime), "endTime", String.valueOf(end), "length",
				String.valueOf(end - readStartTime));
		ReadTimeRecord record = new ReadTimeRecord();
		record.setProductId(readInfo.getProductId());
		record.setStartTime(readStartTime);
		record.setEndTime(end);
		new ReadTimeService().addReadTime(record);
		readStartTime = 0;
	}

	// ---------------------------------------------------------------- exit

	/** Exiting waits while a dialog that must be answered shows. */
	final boolean isExitBlocked() {
		return isDialogShowing;
	}

	final boolean isExitPending() {
		return exitPending;
	}

	final boolean canExitRead() {
		return !exiting;
	}

	/**
	 * Leaves the book: composing is stopped first, then the reader released and the screen
	 * closed (see ReadAbortListener).
	 */
	final void exitRead(boolean saveProgress) {
		if (saveProgress) {
			// Kept here before the flag and the abort, while the page widget still holds the
			// current place.
			saveReadProgress();
		}
		exiting = true;
		// Speech is stopped before the reader is asked to abort, so it does not keep reading from
		// a book being released.
		stopTts();
		if (bookManager != null) {
			// With a format reader, the exit goes on in ReadAbortListener once the reader has
			// stopped; without one, the screen finishes at once.
			bookManager.requestAbort(new ReadAbortListener(this));
		} else {
			finishRead();
		}
	}

	final void exitReading(boolean saveProgress) {
		exitPending = false;
		exitRead(saveProgress);
	}

	final void handlePowerKey(boolean released) {
		if (released && TtsManager.isSpeaking()) {
			pauseTts();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A showing menu is closed and the key is used up; only the next back press leaves the
			// book.
			if (needHideMenu()) {
				return true;
			}
			if (!isExitBlocked() && canExitRead()) {
				exitRead(true);
			}
			// Back is always consumed here, so the base class never finishes the screen on its
			// own; leaving goes only through exitRead.
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// ---------------------------------------------------------------- menus

	@Override
	protected boolean isMenuShow() {
		return readerToolbar != null && readerToolbar.isShowing();
	}

	@Override
	protected boolean needHideMenu() {
		// Two menus can show: the toolbar and the reading layout's more menu; both are closed
		// together.
		boolean shown = isMenuShow() || readerLayout.isMenuShow();
		if (shown) {
			closeMenu();
		}
		return shown;
	}

	final void closeMenu() {
		if (readerToolbar != null) {
			readerToolbar.switchToolbarShowing(false);
		}
		if (readerLayout.isMenuShow()) {
			readerLayout.hideMenu();
		}
		applyFullScreen();
	}

	final void toggleMenu() {
		if (isMenuShow()) {
			closeMenu();
			return;
		}
		// While composing the menu does not open; the page counts and mark state it shows come
		// from the reader.
		if (composing || readerToolbar == null) {
			return;
		}
		// The bars are shown while the menu is open; closeMenu hides them again only when
		// ReadConfig is set to full screen.
		getReadWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setFullScreenMode(false);
		readerToolbar.switchToolbarShowing(true);
		readerToolbar.getTopToolbar().setMarkSelected(isBookMarked());
		readerToolbar.getTopToolbar().initFollow(readInfo);
		// The progress bar is set from the current page index against the page count, the same
		// figures saveReadProgress uses.
		readerToolbar.getBottomToolbar().setProgress(readerApp.getCurrentPageIndex(), readerApp.getPageSize());
		View buy = findViewById(R.id.read_top_buy);
		if (buy != null) {
			buy.setVisibility(canBuy() ? View.VISIBLE : View.GONE);
		}
		findViewById(R.id.read_bottom_switchreflow).setVisibility(isPdfReflow() ? View.VISIBLE : View.GONE);
	}

	final void showMoreMenu() {
		readerLayout.showMenu();
	}

	/**
	 * The bottom bar has put the font, spacing, light and colour settings in its place; they show
	 * the settings as they are now.
	 */
	final void showSettingsMenu(int chapterIndex, int elementIndex) {
		readerToolbar.getDetailSettingToolbar().updateSettings();
	}

	final void onDmnClicked() {
		closeMenu();
		snapToScreen(DirectoryMarkNoteActivity.class);
	}

	final void onPopupDismiss(boolean fullScreen) {
		resetMenu(fullScreen);
	}

	private void applyFullScreen() {
		if (ReadConfig.getConfig().isFullScreen()) {
			getReadWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			setFullScreenMode(true);
		}
	}

	// ---------------------------------------------------------------- settings

	final void updateReadSettings() {
		applyLight();
		refreshReader();
	}

	final void applyBackground(int index) {
		ReadConfig.getConfig().setReaderBgColor(index);
		updateReadBackground();
		refreshReader();
	}

	/** The bottom bar has put the new mode in ReadConfig; the page is painted in it. */
	final void switchNightMode() {
		closeMenu();
		updateReadBackground();
		refreshReader();
		sendBroadcast(new Intent("android.dang.action.change.background"));
	}

	/** R.id.read_font_zoom_in_layout makes the text bigger, read_font_zoom_out_layout smaller. */
	final void zoomFont(int id) {
		ReadConfig config = ReadConfig.getConfig();
		// bigger text puts fewer words on a line
		int words = config.getLineWordNum() + (id == R.id.read_font_zoom_in_layout ? -1 : 1);
		if (words < config.getMinLineWord() || words > config.getMaxLineWord()) {
			return;
		}
		config.setLineWordNum(words);
		recompose();
	}

	final void changeLineSpacing(int id) {
		int level;
		// The four spacing buttons map to levels 0 to 3; any other id counts as the widest level,
		// 3.
		if (id == R.id.read_line_spacing_s) {
			level = 0;
		} else if (id == R.id.read_line_spacing_m) {
			level = 1;
		} else if (id == R.id.read_line_spacing_l) {
			level = 2;
		} else {
			level = 3;
		}
		ReadConfig.getConfig().setLineSpacingLevel(level);
		recompose();
	}

	/**
	 * Text settings changed: composing starts over from the current place. A composing still
	 * running is stopped first (AbortComposingFontListener).
	 */
	private void recompose() {
		// A running composing must stop before it starts over, so the restart waits on the abort;
		// otherwise it happens at once.
		if (composing && bookManager != null) {
			bookManager.requestAbort(new AbortComposingFontListener(this));
		} else {
			onFontComposingAborted();
		}
	}

	final void onFontComposingAborted() {
		// Composing starts again at the place held in readInfo.
		readerApp.reStartRead(readInfo);
	}

	// ---------------------------------------------------------------- marks and notes

	final boolean isBookMarked() {
		EpubReadController controller = getReadWidget();
		// No mark can be checked before a page exists, so while composing this reports no mark.
		if (controller == null || markNoteManager == null || composing) {
			return false;
		}
		PageRange range = controller.getCurrentPageRange();
		// The mark is matched by book id, book version, bought state, chapter and the element
		// range of the page shown.
		return markNoteManager.checkMarkExist(readInfo.getDefaultPid(), readInfo.getEpubModVersion(),
				readInfo.isBoughtToInt(), readInfo.getChapterIndex(),
				range.getStartIndexToInt(), range.getEndIndexToInt());
	}

	/** remove false adds a mark at the current place, true removes it. */
	final void toggleMark(boolean remove) {
		readerApp.doFunction(remove ? "function.code.removemark" : "function.code.addmark");
	}

	final BookNote createBookNote(int chapterIndex, int start, int end, String text, String noteText,
			int drawLineColor) {
		BookNote note = new BookNote();
		note.bookId = readInfo.getDefaultPid();
		note.bookPath = readInfo.getBookDir();
		note.chapterIndex = chapterIndex;
		note.noteStart = start;
		note.noteEnd = end;
		note.sourceText = text;
		note.noteText = noteText;
		note.drawLineColor = drawLineColor;
		note.noteTime = System.currentTimeMillis();
		note.isBought = readInfo.isBoughtToInt();
		note.bookModVersion = readInfo.getEpubModVersion();
		// a new local note, not yet in the cloud (as for marks in AddBookMarkAction)
		note.status = "1";
		note.cloudStatus = "-1";
		return note;
	}

	// ---------------------------------------------------------------- speech

	final void startTts() {
		// Without the speech engine installed, its download is started instead and reading aloud
		// does not begin.
		if (!TtsManager.isServiceInstalled()) {
			downloadTtsEngine();
			return;
		}
		// The synthesizer is set up once per screen, on the first start.
		if (!ttsInitialized) {
			TtsManager.getDdtts().initDdtts(getApplicationContext());
			ttsInitialized = true;
		}
		getReadWidget().startTTS();
		refreshTtsView();
	}

	final void pauseTts() {
		if (getReadWidget() != null) {
			getReadWidget().pauseTTS();
		}
	}

	final void stopTts() {
		// Nothing is stopped when speech is already stopped; the speech icon is refreshed either
		// way.
		if (getReadWidget() != null && !TtsManager.isStop()) {
			getReadWidget().stopTTS();
		}
		refreshTtsView();
	}

	/** The notification's play/pause button. */
	final void onTtsStateBroadcast() {
		// The notification button toggles: it pauses while speaking and resumes otherwise.
		if (TtsManager.isSpeaking()) {
			pauseTts();
		} else if (getReadWidget() != null) {
			getReadWidget().resumeTTS();
		}
	}

	final void refreshTtsView() {
		View tts = findViewById(R.id.read_top_tts_iv);
		if (tts != null) {
			tts.setSelected(TtsManager.isSpeaking());
		}
	}

	final void downloadTtsEngine() {
		startService(new Intent(this, TTSDownloadService.class));
		showToast(R.string.downloading_tts);
	}

	final void addTtsStatistics(String type) {
		statistics.addData("tts", "type", type, "operateTime", String.valueOf(System.currentTimeMillis()));
	}

	final void handleTTSGuide() {
		View guide = findViewById(R.id.read_guide_tts_layout);
		if (guide != null) {
			guide.setVisibility(View.GONE);
		}
	}

	final void hideLightGuide() {
		guideHelper.hideLightGuide();
	}

	// ---------------------------------------------------------------- buying and downloading

	private boolean canBuy() {
		// Buying is offered only for a book whose isDDBook is true and that is not held in one of
		// the four full kinds.
		return readInfo != null && readInfo.isDDBook()
				&& readInfo.getTryOrFull() != ShelfBook.TryOrFull.FULL.ordinal()
				&& readInfo.getTryOrFull() != ShelfBook.TryOrFull.INNER_FULL.ordinal()
				&& readInfo.getTryOrFull() != ShelfBook.TryOrFull.MONTH_FULL.ordinal()
				&& readInfo.getTryOrFull() != ShelfBook.TryOrFull.GIFT_FULL.ordinal();
	}

	/**
	 * Buy from inside the book: the sale is looked up and the pay dialog offered (BuyEbookObserver).
	 */
	final void onOneKeyBuyClickEvent() {
		// Buying needs a signed-in user; otherwise the login screen opens and nothing else
		// happens.
		if (!isLogin()) {
			DangLoginActivity.gotoLogin(this);
			return;
		}
		closeMenu();
		// Read infos that carry a sale id are looked up by it; any other by the product id.
		String saleId = readInfo instanceof SaleReadInfo ? ((SaleReadInfo) readInfo).getSaleId() : readInfo.getProductId();
		LoadingDialogUtil.show(this, "");
		// The lookup runs on the io scheduler and its result is delivered on the main thread to
		// BuyEbookObserver.
		DangApiManager.getService().getMedia(saleId).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new BuyEbookObserver(this));
	}

	/** The book was bought: the full book is fetched again. */
	final void downloadOnMobile() {
		ShelfBook shelfBook = ShelfManager.getInstance(this).getShelfBookFromList(readInfo.getProductId());
		if (shelfBook != null) {
			// The shelf entry is marked full and its key and finished state are cleared before
			// downloadBook is called; a book not on the shelf is not downloaded.
			shelfBook.setTryOrFull(ShelfBook.TryOrFull.FULL);
			shelfBook.setBookKey(null);
			shelfBook.setBookFinish(0);
			ShelfManager.getInstance(this).downloadBook(shelfBook, logTag);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 5 returns from the settings screen: Chinese conversion or a recompose result means
		// composing again, and any other change only repaints.
		if (requestCode == 5 && data != null) {
			// back from MoreReadSettingsActivity
			updateReadBackground();
			applyFullScreen();
			if (data.hasExtra("result_chinese_convert") || data.hasExtra("result_recompose")) {
				recompose();
			} else {
				updateReadSettings();
			}
			return;
		}
		if (requestCode == 0) {
			// back from the note screen: the selection the note was made on is done
			getReadWidget().resetLeftAndRightPoint();
		}
		// Code 101 with RESULT_OK is a finished purchase: the book counts as full and bought from
		// now on, and the change is broadcast.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			readInfo.setTryOrFull(ShelfBook.TryOrFull.FULL.ordinal());
			readInfo.setBought(true);
			sendBroadcast(new Intent("android.dang.action.bought.epub.book"));
			// On mobile data with downloads over mobile not allowed, the user chooses in a dialog;
			// otherwise the full book is fetched right away.
			if (NetUtils.isMobileConnected(this) && !com.dangdang.reader.DDApplication.getApplication().isMobileNetAllowDownload()) {
				buyDialog = new MobileNetDownloadDialog(this);
				buyDialog.setOnLeftClickListener(new BuySuccessClickListener(this, buyDialog));
				buyDialog.setOnRightClickListener(new MobileDownloadAllowClickListener(this, buyDialog));
				buyDialog.show();
			} else {
				downloadOnMobile();
			}
		}
	}

	final void openBookDetail() {
		// Without a sale id, the detail screen is opened with an empty one and the product id.
		String saleId = readInfo instanceof SaleReadInfo ? ((SaleReadInfo) readInfo).getSaleId() : "";
		StoreEBookDetailActivity.launch(this, saleId, readInfo.getProductId(), "read");
	}

	// ---------------------------------------------------------------- comments and sharing

	final void startCommentActivity(boolean showDialog) {
		// Only comments that open the dialog need a signed-in user.
		if (showDialog && !isLogin()) {
			DangLoginActivity.gotoLogin(this);
			return;
		}
		ReadCommentUtil.startBar(this, readInfo.getDefaultPid(), showDialog, readInfo.getBookName(),
				readInfo.getBookType());
	}

	final void takeCommentPhoto() {
		startCommentActivity(true);
	}

	final void pickCommentPicture() {
		startCommentActivity(true);
	}

	final void submitComment() {
		startCommentActivity(true);
	}

	final void shareBook() {
		closeMenu();
		if (shareHelper == null) {
			shareHelper = new ShareManager(this);
		}
		DDShareData data = new DDShareData();
		data.setShareType(DDShareData.SHARE_TYPE_BOOK);
		data.setBookId(readInfo.getProductId());
		data.setBookName(readInfo.getBookName());
		data.setAuthor(readInfo.getAuthorName());
		data.setBookCover(readInfo.getInternetBookCover());
		data.setBookDir(readInfo.getBookDir());
		DDShareData.DDStatisticsData statisticsData = new DDShareData.DDStatisticsData(DDShareData.SHARE_TYPE_BOOK);
		statisticsData.setBookName(readInfo.getBookName());
		statisticsData.setProductId(readInfo.getProductId());
		shareHelper.share(data, statisticsData, shareHelper.getNewShareListener());
	}

	// ---------------------------------------------------------------- cloud progress

	/**
	 * A sync of marks, notes and progress finished: marks and notes are drawn again, and a place
	 * read elsewhere (the cloud's progress) is offered.
	 */
	final void handleBroadcast() {
		refreshReader();
		JSONObject cloud = CloudSyncReceiver.takeCloudProgress(readInfo.getProductId());
		Book book = toBook(readerApp.getBook());
		// No offer is made while another dialog is up, before the book has chapters, or when the
		// cloud sent no progress.
		if (cloud == null || book == null || book.getChapterList() == null || isDialogShowing) {
			return;
		}
		int chapterIndex = cloud.getIntValue("chaptersIndex");
		int elementIndex = cloud.getIntValue("characterStartIndex");
		// A cloud place equal to the current chapter and element needs no offer.
		if (chapterIndex == readInfo.getChapterIndex() && elementIndex == readInfo.getElementIndex()) {
			return;
		}
		syncProgressDialog = new ConfirmDialog(this, R.style.dialog_commonbg);
		// The time the other device read at is shown in the device's date and time format, with
		// the chapter's name.
		syncProgressDialog.setInfo(getString(R.string.sync_cloudprogress_tip,
				DateFormat.getDateTimeInstance().format(new Date(cloud.getLongValue("clientOperateTime"))),
				book.getChapterName(chapterIndex), ""));
		syncProgressDialog.setLeftButtonText(getString(R.string.string_dialog_cancel));
		syncProgressDialog.setRightButtonText(getString(R.string.string_dialog_ok));
		syncProgressDialog.setOnLeftClickListener(new DismissClickListener(this));
		// The chapter count lets the accept listener check the cloud place against this book (see
		// checkSyncProgress).
		syncProgressDialog.setOnRightClickListener(new ProgressSyncClickListener(this, chapterIndex, elementIndex,
				book.getChapterList().size()));
		syncProgressDialog.show();
	}

	final void startSync() {
		startSync(false);
	}

	/**
	 * Syncs the book's marks and notes with the cloud, while the auto sync setting is on; at leaving
	 * (withProgress) the place read too.
	 */
	final void startSync(boolean withProgress) {
		// With auto sync off, nothing is sent, not even the place at leaving.
		if (!syncConfig.getAutoSyncSwitch()) {
			return;
		}
		// Restricted to this app's package, so only the app's own receiver gets the sync request.
		Intent intent = new Intent(CloudSyncReceiver.ACTION_SYNC_START).setPackage(getPackageName())
				.putExtra("productId", readInfo.getProductId()).putExtra("isBought", readInfo.isBoughtToInt());
		if (withProgress) {
			JSONObject progress = new JSONObject();
			progress.put("chaptersIndex", readInfo.getChapterIndex());
			progress.put("characterStartIndex", readInfo.getElementIndex());
			progress.put("progressInfo", readInfo.getProgressInfo());
			progress.put("clientOperateTime", System.currentTimeMillis());
			intent.putExtra("progress", progress.toJSONString());
		}
		sendBroadcast(intent);
	}

	/** Syncs now, or asks first when only mobile data is there. */
	final void requestSync() {
		// On mobile data with Wi-Fi-only sync and no answer yet, the user is asked; with -1 this
		// syncs even on mobile data, and once the answer is 1 no sync starts from here.
		if (NetUtils.isMobileConnected(this) && syncConfig.getAutoSyncOnlyWifi() && mobileSyncChoice == 0) {
			MobileSyncDialog dialog = new MobileSyncDialog(this);
			dialog.setOnLeftClickListener(new MobileSyncWifiOnlyClickListener(this, dialog));
			dialog.setOnRightClickListener(new MobileSyncDeniedClickListener(this, dialog));
			dialog.show();
		} else if (mobileSyncChoice != 1) {
			startSync();
		}
	}

	final boolean checkSyncProgress(int chapterIndex, int elementIndex, int chapterCount) {
		Book book = toBook(readerApp.getBook());
		// For example, with 10 chapters a chapter index of 10 or a negative element index is
		// rejected, as is a chapter the book does not have.
		return book != null && chapterIndex >= 0 && chapterIndex < chapterCount && elementIndex >= 0
				&& book.getChapter(chapterIndex) != null;
	}

	final void gotoSyncProgress(int chapterIndex, int elementIndex) {
		// Goes to the element inside the chapter; the book must be composed and the indexes
		// checked (checkSyncProgress) before this is called.
		getReadWidget().gotoPage(toBook(readerApp.getBook()).getChapter(chapterIndex), elementIndex);
	}

	final boolean isCurrentRead() {
		return resumed;
	}

	// ---------------------------------------------------------------- reading plan

	/**
	 * A plan book, once composed: its read counts, and the day's reading from where the plan's
	 * reading of it stands; the start goes to the plan.
	 */
	final void startPlanReading() {
		// Only EPUB and TXT readers can give the chapter ranges the plan is worked out from.
		if (!(bookManager instanceof EpubBaseReader)) {
			// the plan's figures are worked out for EPUB and TXT: a reflowed PDF is read freely
			readInfo.setPlanType(0);
		}
		if (readInfo.getPlanType() != 1) {
			return;
		}
		TrainingReadInfo training = ReadPlanManager.getInstance(this).getTrainingReadInfo(readInfo.getProductId());
		List<Chapter> chapters = toBook(readerApp.getBook()).getChapterList();
		int[] counts = new int[chapters.size()];
		int lastElement = -1;
		for (int i = 0; i < counts.length; i++) {
			// A chapter whose last element index is 499 holds 500 elements; that count is turned
			// into a weighted count, with images weighed by the read info's image weight.
			lastElement = ((EpubBaseReader) bookManager).getChapterStartAndEndIndex(chapters.get(i)).getEndIndexToInt();
			counts[i] = new EpubWrap().convertIndexToWeightedIndex(chapters.get(i).getPath(), lastElement + 1,
					readInfo.getImageWeight());
		}
		// lastElement ends as the last element of the final chapter (-1 for a book without
		// chapters); the range starts where the training says today's reading starts.
		readInfo.initPlanRange(counts, lastElement, training.getChapterStart(), training.getChapterOffSetStart());
		ReadPlanManager.getInstance(this).updatePlanReadStart(training);
	}

	/** Leaving a plan book: what the reader worked out of the plan's reading goes to the plan. */
	final void sendPlanProgress() {
		TrainingReadInfo training = ReadPlanManager.getInstance(this).getTrainingReadInfo(readInfo.getProductId());
		if (readInfo.getPlanType() != 1 || training == null) {
			return;
		}
		// The larger rate is kept, so a plan at 40% stays at 40% when this reading worked out 35%.
		training.setTotalFinishRate(Math.max(training.getTotalFinishRate(), readInfo.getTotalFinishRate()));
		training.setTodayFinishRate(Math.max(training.getTodayFinishRate(), readInfo.getDayFinishRate()));
		training.setChapter(readInfo.getChapterIndex());
		training.setChapterOffset(readInfo.getElementIndex());
		training.setLocalReadCoverage(readInfo.getReadCoverage());
		// The daily read time grows by this session's length, counted from readStartTime, which is
		// still set here because finishRead runs before onReadDestroyImpl.
		training.setDailyReadTime(training.getDailyReadTime() + System.currentTimeMillis() - readStartTime);
		ReadPlanManager.getInstance(this).updatePlanReadInfo(training);
	}

	final void forceUpdateTrainingTodayStart(int chapterIndex, int elementIndex) {
		readInfo.initChapterIndexAndElementIndex(chapterIndex, elementIndex);
		// The place is set and also raised as the furthest point read.
		readInfo.updateMaxReadProgress(chapterIndex, elementIndex);
	}

	final void showTerminateTrainingDialog() {
		trainingDialog = new ConfirmDialog(this, R.style.dialog_commonbg);
		trainingDialog.setInfo(getString(R.string.training_over));
		trainingDialog.setLeftButtonText(getString(R.string.string_dialog_cancel));
		trainingDialog.setRightButtonText(getString(R.string.string_dialog_ok));
		trainingDialog.setOnLeftClickListener(new DismissAndRefreshClickListener(this));
		trainingDialog.setOnRightClickListener(new TrainingExitClickListener(this));
		trainingDialog.setOnDismissListener(new DismissFlagListener(this));
		// Set before show, so back does not exit and no other dialog opens while this one is up.
		isDialogShowing = true;
		trainingDialog.show();
	}

	/** The plan is left: the book is read freely from now on. */
	final void terminateTraining() {
		readInfo.setPlanType(0);
		refreshReader();
	}

	/** The day's part of the plan is read; true when the dialog shows. */
	public boolean showTrainingDailyComplete() {
		// Nothing shows for a book read freely or while another dialog is up.
		if (readInfo.getPlanType() != 1 || isDialogShowing) {
			return false;
		}
		dayReadDialog = new ConfirmDialog(this, R.style.dialog_commonbg);
		dayReadDialog.setInfo(getString(R.string.training_over));
		dayReadDialog.setLeftButtonText(getString(R.string.string_dialog_cancel));
		dayReadDialog.setRightButtonText(getString(R.string.string_dialog_ok));
		dayReadDialog.setOnLeftClickListener(new DialogDismissClickListener(this, dayReadDialog));
		dayReadDialog.setOnRightClickListener(new DayReadGotoClickListener(this));
		dayReadDialog.setOnDismissListener(new DismissFlagListener(this));
		isDialogShowing = true;
		dayReadDialog.show();
		return true;
	}

	/** Past the free part of a plan book: the buy dialog is offered (out: past the end). */
	public void sendTrainingBuyDlgMessage(boolean out) {
		// Only when reading went past the free part and the book can still be bought.
		if (out && canBuy()) {
			exitPending = false;
			onOneKeyBuyClickEvent();
		}
	}

	public void updateCurReadProgressRate(float rate) {
		readInfo.setProcessRateToday(rate);
	}

	public void showAnswerCoverGuide() {
		// The guide line is placed at half the height of the reading layout.
		guideHelper.showLineGuide(readerLayout.getHeight() / 2);
	}

	/** Stop requested by the reader (end of book). */
	public void stopTTS() {
		stopTts();
	}

	// ---------------------------------------------------------------- reflow

	/**
	 * Back from reflowed text to the PDF's page view, on the same book.
	 */
	public void processReflow() {
		if (!isPdfReflow()) {
			return;
		}
		// The PDF screen is given this screen's extras, so it opens the same book; this screen
		// then exits, saving the place first.
		Intent intent = new Intent(this, PdfReadActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		exitRead(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A menu drawn for the old configuration is closed.
		closeMenu();
	}

	private static final class UiHandler extends Handler {
		/**
		 * The activity is held weakly, so queued messages do not keep a closed screen alive; a
		 * collected screen drops the message.
		 */
		private final WeakReference<ReadActivity> ref;

		UiHandler(ReadActivity activity) {
			ref = new WeakReference<ReadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ReadActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case MSG_EXIT:
				// The reader is released before the screen finishes and keeps its place.
				activity.releaseReader();
				activity.finishRead();
				break;
			case MSG_ERROR:
				// arg1 carries the string resource of the message, such as one from statusToError.
				activity.showToast(msg.arg1);
				break;
			case MSG_COMPOSE_FINISH:
				// The flag is cleared first: startPlanReading, saveReadProgress and isBookMarked
				// all need the book out of the composing state.
				activity.hideComposingProgress();
				activity.startPlanReading();
				// the composed book opens at the read info's place (its start for a new book)
				activity.gotoSyncProgress(activity.readInfo.getChapterIndex(), activity.readInfo.getElementIndex());
				activity.refreshReader();
				// the cloud's marks, notes and place of the book are fetched once it is shown
				activity.requestSync();
				break;
			case MSG_COMPOSE_START:
				activity.showComposingProgress();
				break;
			case MSG_NO_LICENCE:
				// The book needs its licence (DRM) to open; without it reading stops here.
				activity.showToast(R.string.read_error_tips);
				// Reading ends through the same path as a normal exit, which keeps no place while
				// nothing is composed.
				activity.finishRead();
				break;
			case MSG_FIRST_READ_GUIDE:
				activity.guideHelper.showLightGuide();
				break;
			case MSG_COMPOSING:
				if (activity.composingView != null) {
					// arg1 and arg2 carry the current and total counts, shown as "current/total".
					activity.composingView.setText(msg.arg1 + "/" + msg.arg2);
				}
				break;
			default:
				break;
			}
		}
	}

	private static final class TtsHandler extends Handler {
		private final WeakReference<ReadActivity> ref;

		TtsHandler(ReadActivity activity) {
			ref = new WeakReference<ReadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ReadActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case MSG_TTS_KEEP_TIME:
				// Only a non-empty value is logged; the message changes nothing on screen.
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					activity.printLog(" tts keep time " + msg.obj);
				}
				break;
			case MSG_TTS_TIMER_START:
				// A timed start behaves like pressing the speech button, including the engine
				// download when it is missing.
				activity.startTts();
				break;
			case MSG_TTS_TIMER_END:
				activity.stopTts();
				break;
			case MSG_TTS_RESUME:
				activity.refreshTtsView();
				break;
			default:
				break;
			}
		}
	}
}
