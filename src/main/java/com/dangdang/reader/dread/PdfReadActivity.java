/*
 * Shows a PDF page by page. onReadCreateImpl copies the book's parameters from the launching
 * intent into a PdfReadInfo, passes it to the shared PdfApp together with a parser listener, and
 * shows a loading view. When ReadMessageHandler gets message 1, it hides that view, checks the
 * password if one is needed, and calls startReading. startReading opens the document, restores the
 * saved scale, display mode and page, and builds the menus. Tap, motion and key callbacks then
 * toggle the main menu, brightness panel and clip panel, and a back press with nothing open ends
 * reading through requestAbortRead. onReadPauseImpl writes page, scale, mode and exit orientation
 * back to the shelf.
 */
package com.dangdang.reader.dread;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.core.epub.PopupWindow2;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.format.DDFile;
import com.dangdang.reader.dread.format.pdf.BasePdfReaderView;
import com.dangdang.reader.dread.format.pdf.PdfApp;
import com.dangdang.reader.dread.format.pdf.PdfBook;
import com.dangdang.reader.dread.format.pdf.PdfMarkPages;
import com.dangdang.reader.dread.format.pdf.PdfPageAdapter;
import com.dangdang.reader.dread.format.pdf.PdfDocument;
import com.dangdang.reader.dread.format.pdf.PdfReadInfo;
import com.dangdang.reader.dread.format.pdf.PdfReaderView;
import com.dangdang.reader.dread.service.BookMarkDao;
import com.dangdang.reader.dread.view.PdfClipMenu;
import com.dangdang.reader.dread.view.PdfMenuPopupManager;
import com.dangdang.reader.dread.view.PdfSecondMenuWindow;
import com.dangdang.reader.dread.view.ReadSeekBar;
import com.dangdang.reader.execption.PdfException;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.view.DDTextView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Timer;

public class PdfReadActivity extends PubReadActivity implements
		BasePdfReaderView.PdfTapListener {
	/**
	 * Shared instance taken from PdfApp.getPdfApp(); releaseResources destroys it and sets this to
	 * null, which turns requestAbortRead into a no-op.
	 */
	private PdfApp pdfApp;
	private PdfReadInfo readInfo;
	/**
	 * Set only by startReading, so it stays null while the file is loading or waiting for a
	 * password; onReadPauseImpl saves nothing while it is null.
	 */
	private PdfBook pdfDocument;
	DDTextView pageNumTip;
	PdfMenuPopupManager menuView;
	PdfSecondMenuWindow lightView;
	PdfClipMenu controlPanel;
	private PdfPageAdapter pageAdapter;
	private ReadSeekBar readSeekBar;
	PdfReaderView pdfReaderView;
	/**
	 * Pixel size of the display, read once in onReadCreateImpl and passed to pdfApp.initView;
	 * rotation does not refresh it.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Holds a ReadMessageHandler; message 1 continues opening the book once loading is done.
	 */
	Handler messageHandler;// 使用handler处理更新界面
	/**
	 * Passed to pdfApp.initView and unregistered in releaseResources before pdfApp is destroyed.
	 */
	final PdfDocument.PdfOpenListener parserListener = new PdfParserListener(PdfReadActivity.this);
	final View.OnClickListener clickListener = new PdfMenuClickListener(
			PdfReadActivity.this);
	final SeekBar.OnSeekBarChangeListener seekBarListener = new PdfSeekBarListener(
			PdfReadActivity.this);
	/**
	 * Set on the back key's down event, so the up event acts only for a press that began in this
	 * activity.
	 */
	private boolean backPressed = false;
	private BroadcastReceiver couponReceiver;
	/**
	 * Once requestAbortRead sets this, toggleMenu does nothing for the rest of the activity's
	 * life.
	 */
	private boolean aborted = false;
	/**
	 * Start of the current reading session; onStart moves it forward after a long stop, and
	 * onReadDestroyImpl reports from it.
	 */
	private long readStartTime;
	private long readEndTime;
	/**
	 * Time of the last onStop; zero until the first stop, which onStart uses to skip its check.
	 */
	private long stopTime;

	final BaseReader.AbortCallback abortCallback = new PdfAbortCallback(
			PdfReadActivity.this);

	private PopupWindow2.DismissCallback dismissCallback = new PdfDismissCallback(this);
	/** 退出时的屏幕方向 */
	int exitOrientation;
	private BookMarkDao markService;

	@Override
	protected final boolean isAnimation() {
		return false;
	}

	@Override
	public void onReadCreateImpl(Bundle bnd) {
		messageHandler = new ReadMessageHandler(PdfReadActivity.this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DRUiUtility.getUiUtilityInstance().DontKeepContext(this);
		setContentView(R.layout.read_pdf);
		rootLayout = (ViewGroup) findViewById(R.id.read_pdf_layout);
		pdfReaderView = (PdfReaderView) findViewById(R.id.read_pdf_readerview);
		ReadConfig.getConfig().initContext(this);

		View pdfGuideTip = findViewById(R.id.read_pdf_guide);
		// The guide image appears only on a first PDF read; otherwise its view is removed so it
		// cannot catch taps.
		if (ReadConfig.getConfig().hasFirstReadPdf()) {
			try {
				pdfGuideTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.pdf_read_guide));
				pdfGuideTip.setOnClickListener(clickListener);
			} catch (java.lang.OutOfMemoryError e) {
				LogM.e(getClass().getSimpleName()," pdf set background OutOfMemoryError ");
			}
			pdfGuideTip.setVisibility(View.VISIBLE);
		}else{
			rootLayout.removeView(pdfGuideTip);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Intent intent = getIntent();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = activityManager.getMemoryClass();
		String productId = intent.getStringExtra("productid");
		String bookFile = intent
				.getStringExtra("book_epub");
		String bookName = intent.getStringExtra("book_name");
		String progressInfo = intent
				.getStringExtra("book_read_progress");
		// Book type defaults to 4 when the intent carries none.
		int type = intent.getIntExtra("booktype", 4);
		PdfReadInfo info = new PdfReadInfo();
		info.setDefaultPid(productId);
		info.setBookName(bookName);
		info.setBookFile(bookFile);
		info.setSysFontPath("/system/fonts");
		String pdfRecousePath = new AppInfo(this.getApplicationContext()).getPdfResourceUrl();
		// A missing resource path only shows a toast; the empty path is still stored and loading
		// goes on.
		if(TextUtils.isEmpty(pdfRecousePath)){
			showToast(R.string.can_not_find_pdf_resources);
		}
		info.setAppResPath(pdfRecousePath);
		// getMemoryClass is in megabytes, so it is converted to bytes, e.g. 64 becomes 67108864.
		info.setMaxMemory(memoryClass*1024*1024);
		info.parserProgressInfo(progressInfo);
		info.setEBookType(type);
		info.setBookTmpPath(com.dangdang.reader.dread.util.PdfTmpFiles.getPdfTmpPath(this.getApplicationContext(),
				productId));
		printLog(" getMemoryClass = " + activityManager.getMemoryClass());
		this.readInfo = info;

		pdfApp = PdfApp.getPdfApp();
		pdfApp.initView(PdfReadActivity.this, pdfReaderView, screenWidth, screenHeight,parserListener);
		try {
			// If prepare fails, the activity calls finish(), but finish() does not return from
			// this method, so the rest of the setup still runs.
			pdfApp.prepareRead(readInfo);
		} catch (PdfException e1) {
			e1.printStackTrace();
			showToast(R.string.fileerror_openfailed);
			finish();
		}
		findViewById(R.id.read_pdf_loading).setVisibility(View.VISIBLE);
		readStartTime = System.currentTimeMillis();
		// Forces landscape only when the screen is in portrait and the orientation saved at the
		// last exit was something else. Example: the book was left in landscape and is reopened in
		// portrait, so landscape is requested. Every other case, including opening in landscape,
		// records portrait.
		if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT
				&& getScreenOrientation() != readInfo.getExitOrientation()) {
			exitOrientation = Configuration.ORIENTATION_LANDSCAPE;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			exitOrientation = Configuration.ORIENTATION_PORTRAIT;
		}
		// A coupon-success broadcast ends reading through requestAbortRead; releaseResources
		// unregisters the receiver.
		couponReceiver = new CouponBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.dang.action.get.coupon.success");
		registerReceiver(couponReceiver, filter);
	}

	/**
	 * Runs from message 1 only after any password has been accepted. An open failure calls
	 * finish(), but the code below still runs.
	 */
	final void startReading() {
		try {
			pdfDocument = pdfApp.startRead(readInfo);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(R.string.fileerror_openfailed);
			finish();
		}
		pdfReaderView.setVisibility(View.VISIBLE);
		markService = new BookMarkDao(this);
		// The saved bookmark page indexes go into the PdfMarkPages singleton, which later answers
		// isMark for the menu and onTapMarkArea.
		HashSet<Integer> marks = markService.getBookMarkSet(readInfo.getProductId());
		pdfApp.setMarkService(markService);
		PdfMarkPages.getHandle().setMarkPage(marks);

		// The adapter is sized from the controller's page count for the opened document.
		pageAdapter = new PdfPageAdapter(this, pdfApp.getController().getPageCount());
		pdfReaderView.setAdapter(pageAdapter);
		pdfReaderView.setmReaderViewTapListener(PdfReadActivity.this);
		updateReadBackground();
		float scale = readInfo.getLastScale();
		// A saved scale below 1 is raised to 1, e.g. 0.8 becomes 1.0; the zoom is anchored at the
		// top-left corner.
		scale = Math.max(scale, 1.0F);
		pdfReaderView.setScale( scale , new Point(0, 0), 0);

		// Display mode 0 is vertical scrolling and 1 is horizontal paging, matching
		// changeToVerticalMode and changeToHorizontalMode.
		int lastMode = readInfo.getLastMode();
		pdfReaderView.changeDisplayMode(lastMode);

		int lastIndex = readInfo.getPageIndex();
		gotoPage(lastIndex);

		// Each menu object is created only once, but its listeners are set again on every call.
		if (menuView == null) {
			menuView = new PdfMenuPopupManager(this);
		}
		menuView.setOnClickListener(clickListener);
		menuView.setOnReadSeekBarChangeListener(seekBarListener);
		if (controlPanel == null) {
			controlPanel = new PdfClipMenu(this);
		}
		controlPanel.setOnClickListener(clickListener);
		controlPanel.setIPdfController(pdfReaderView.getController());
		if (lightView == null) {
			lightView = new PdfSecondMenuWindow(this);
			lightView.setOnDismissCallBack(dismissCallback);
		}
		lightView.setLightSeekListener(lightSeekListener);
		lightView.setOnClickListener(clickListener);
	}

	public boolean authenticatePassword(String pwd) {
		// A null or empty password is refused without asking the book manager.
		return TextUtils.isEmpty(pwd) ? false : pdfApp.getBookManager().authenticatePassword(pwd);
	}

	@Override
	public void onReadPauseImpl() {
		com.dangdang.statistics.agent.StatisticsAgent.onPageEnd(this.getClass().getSimpleName());
		if (pdfDocument != null) {
			float progress = getReadProgress();
			readInfo.setProgressFloat(progress);
			int pageIndex = pdfReaderView.getCurrentPageIndex();
			// An index equal to the page count is pulled back to the last page, e.g. index 10 of
			// 10 pages is saved as 9.
			if (pageIndex == pdfDocument.getPdfPageCount()) {
				pageIndex = pageIndex - 1;
			}
			readInfo.setPageIndex(pageIndex);
			readInfo.setLastScale(pdfReaderView.getCurrentScale());
			readInfo.setLastMode(pdfReaderView.getCurrentDisplayMode());
			readInfo.setExitOrientation(exitOrientation);

			String productId = readInfo.getProductId();
			String progressInfo = readInfo.buildProgressInfo();
			long currTime = System.currentTimeMillis();
			// Sends the progress string built from readInfo to the shelf, stored under the book's
			// product id.
			com.dangdang.reader.personal.ShelfManager.getInstance(this)
					.reorderBook(productId, progressInfo, null, false, false);
		}
	}

	/**
	 * Percentage of pages reached, using a one-based page clamped to the page count and kept to
	 * one decimal by Utils.retainDecimal. Example: index 4 of 12 pages gives 5 × 100 / 12 ≈ 41.67.
	 * Any exception leaves the result at 0.
	 */
	private float getReadProgress() {
		float progress = 0;
		try {
			int pageIndex = pdfReaderView.getCurrentPageIndex() + 1;
			int pdfPageCount = pdfDocument.getPdfPageCount();
			pageIndex = pageIndex > pdfPageCount ? pdfPageCount : pageIndex;
			progress = pageIndex * 100f / pdfPageCount;
			progress = Utils.retainDecimal(progress, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progress;
	}

	@Override
	public void onReadResumeImpl() {
		com.dangdang.statistics.agent.StatisticsAgent.onPageStart(this.getClass().getSimpleName());
		printLog(" onResume() ");
		setFullScreenMode(true);
	}

	@Override
	protected void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	/**
	 * Removing message 1 first stops a queued message from starting to read after teardown. The
	 * parser listener is unregistered before pdfApp is destroyed.
	 */
	final void releaseResources() {
		messageHandler.removeMessages(1);
		if (pdfApp != null) {
			pdfApp.unregisterParserListener(parserListener);
			pdfApp.destroy();
			pdfApp = null;
		}
		if (pageAdapter != null) {
			pageAdapter.clear();
		}
		if (couponReceiver != null) {
			unregisterReceiver(couponReceiver);
			couponReceiver = null;
		}
		rootLayout.removeAllViews();
	}

	@Override
	public void onReadDestroyImpl() {
		readEndTime = System.currentTimeMillis();
		statistics.addData("readingTime", "productId", readInfo
				.getProductId(), "startTime", String
				.valueOf(readStartTime), "endTime", String.valueOf(readEndTime),
				"length", String.valueOf(readEndTime - readStartTime));
	}

	/** Opens the PDF's contents and marks; the page chosen there comes back in onActivityResult. */
	public void openDMClickEvent(int type) {
		// The result comes back to onActivityResult, which ignores the request code 0.
		Intent intent = new Intent(this, PdfDirMarkActivity.class);
		intent.putExtra("book_name", readInfo.getBookName());
		intent.putExtra("pdf_page_index", pdfReaderView.getCurrentPageIndex());
		intent.putExtra("vertical", getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT);
		startActivityForResult(intent, 0);
		statistics.addData("pdfContent", "operateTime", String.valueOf(System.currentTimeMillis()));
	}

	@Override
	public void onMoveToChild(int i) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (menuView != null) {
			menuView.hideAllMenu();
		}
		hideLightPanel();
		pdfReaderView.setOrientation(getScreenOrientation());
	}

	final int getScreenOrientation() {
		return getResources().getConfiguration().orientation;
	}

	@Override
	public boolean isMenuShow() {
		return menuView != null && menuView.isShow();
	}

	/**
	 * Uses pdfDocument, so it expects startReading to have run. The page tip is one-based, e.g.
	 * index 4 of 12 shows "5/12", and the seek bar gets max 12 and progress 5.
	 */
	final void toggleMenu() {
		if (!aborted) {
			if (isMenuShow()) {
				needHideMenu();
				menuView.hideAllMenu();
				setFullScreenMode(true);
			} else {
				if (lightView != null) {
					lightView.hide();
				}
				if (menuView != null) {
					// Keeps the status bar visible while the menu is open; needHideMenu clears
					// this flag again.
					getReadWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					menuView.showMenu(rootLayout, PdfMarkPages.getHandle()
							.isMark(pdfReaderView.getCurrentPageIndex()));

					pageNumTip = menuView.getCurrentNumTipView();
					readSeekBar = menuView.getReadSeekBarView();
					int pdfPageCount = pdfDocument.getPdfPageCount();
					int pageIndex = pdfReaderView.getCurrentPageIndex() + 1;
					pageNumTip.setText(pageIndex + "/" + pdfPageCount);
					readSeekBar.setMax(pdfPageCount);
					readSeekBar.setProgress(pageIndex);

					setFullScreenMode(false);
				}
			}
		}
	}

	@Override
	public boolean needHideMenu() {
		boolean needHide = false;
		if (isMenuShow()) {
			menuView.hideAllMenu();
			setFullScreenMode(true);
			needHide = true;
		}
		getReadWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		return needHide;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backPressed = true;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			toggleMenu();
			break;
		case KeyEvent.KEYCODE_BACK:
			if (backPressed) {
				backPressed = false;
				boolean hided = needHideMenu();
				if (!hided) {
					boolean qiuckHide = false;
					if (controlPanel != null && controlPanel.isShowing()) {
						controlPanel.hide();
						setFullScreenMode(true);
						qiuckHide = true;
					}
					if (!qiuckHide) {
						if (lightView != null && lightView.isShowing()) {
							lightView.hide();
							setFullScreenMode(true);
							qiuckHide = true;
						}
						if (!qiuckHide) {
							pdfReaderView.abortScroller();
							requestAbortRead();
						}
					}
				}
			}
		default:
			break;
		}
		return true;
	}

	/**
	 * Marks the activity as aborted and lets pdfApp finish through abortCallback; does nothing
	 * once pdfApp has been released.
	 */
	final void requestAbortRead() {
		if (pdfApp != null) {
			aborted = true;
			pdfApp.requestAbort(abortCallback);
		}
	}

	/**
	 * Opens the same PDF as reflowed text (PdfReflowReadActivity) and leaves this page view.
	 */
	final void processReflow() {
		// Prepares the reflow reader with this book's read info and file before starting the
		// reflow activity, which gets every extra from this intent.
		ReaderApp.getApp().prepareInit(readInfo, new DDFile(readInfo.getBookFile(), DDFile.FileType.PDF));
		Intent intent = new Intent(this, PdfReflowReadActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		requestAbortRead();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle.containsKey("result_code")) {
				String pageResult = bundle.getString("result_code");
				int pageIndex = Integer.parseInt(pageResult);
				printLog(" onActivityResult pageIndex = " + pageIndex);
				if (pageIndex >= 0) {
					gotoPage(pageIndex);
				}
			}
		}
	}

	/**
	 * Skips the jump when the page is already current.
	 */
	final void gotoPage(int pageIndex) {
		if (pageIndex != pdfReaderView.getCurrentPageIndex()) {
			pdfReaderView.gotoPage(pageIndex);
		}
	}

	private final class CouponBroadcastReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.dang.action.get.coupon.success".equals(action)) {
				requestAbortRead();
			}
		}
	}

	/**
	 * Static and holding only a weak reference, so a queued message does not keep the activity
	 * alive; messages that arrive after it is collected are dropped.
	 */
	private static final class ReadMessageHandler extends Handler {
		private final WeakReference<PdfReadActivity> activityRef;

		ReadMessageHandler(PdfReadActivity readActivity) {
			activityRef = new WeakReference<PdfReadActivity>(readActivity);
		}

		@Override
		public final void handleMessage(Message msg) {
			PdfReadActivity activity = activityRef.get();
			if (activity != null) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case 1: {
						activity.findViewById(R.id.read_pdf_loading).setVisibility(View.GONE);
						// When the saved password is empty or wrong, a password dialog opens;
						// otherwise reading starts right away. Confirm goes to
						// PdfPasswordClickListener and cancel to PdfDialogClickListener.
						boolean needsPassword = activity.pdfApp.getBookManager().needsPassword();
						if (needsPassword) {
							String pdfpwd = activity.getPdfPwd();
							if (TextUtils.isEmpty(activity.getPdfPwd())
									|| !activity.authenticatePassword(pdfpwd)) {
								ConfirmDialog confirmDialog = new ConfirmDialog(
										activity.getReadMain(), R.style.dialog_commonbg);
								confirmDialog.setTitleInfo(activity.getString(R.string.need_password));
								confirmDialog.setEditTextInfo("");
								confirmDialog.showEditText();
								confirmDialog.setPasswordEdit();
								confirmDialog.setRightButtonText(activity.getString(R.string.shelf_confirm));
								confirmDialog.setLeftButtonText(activity.getString(R.string.shelf_cancel));
								confirmDialog.setOnRightClickListener(new PdfPasswordClickListener(
										activity, confirmDialog));
								confirmDialog.setOnLeftClickListener(new PdfDialogClickListener(
										activity, confirmDialog));
								confirmDialog.setOnKeyListener(new PdfDialogKeyListener(
										activity, confirmDialog));
								confirmDialog.setCanceledOnTouchOutside(false);
								confirmDialog.show();

								confirmDialog.getEditText().setFocusable(true);
								confirmDialog.getEditText().setFocusableInTouchMode(true);
								confirmDialog.getEditText().requestFocus();
								// PdfShowInputTask runs on a Timer thread 500 ms after the dialog
								// is shown.
								Timer timer = new Timer();
								timer.schedule(new PdfShowInputTask(activity, confirmDialog), 500);
							} else {
								activity.startReading();
							}
						} else {
							activity.startReading();
						}
					}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onTapMainDocArea() {
		toggleMenu();
		hideLightPanel();
	}

	@Override
	public void onHit(BasePdfReaderView.Hit item) {

	}

	@Override
	public void onDocMotion() {
		if (isMenuShow()) {
			needHideMenu();
			menuView.hideAllMenu();
		}
		hideLightPanel();
	}

	private void hideLightPanel() {
		if (lightView != null && lightView.isShowing()) {
			lightView.hide();
		}
	}

	/**
	 * Hides the keyboard before the dialog goes away, then closes the activity, since the book
	 * cannot be read without a password.
	 */
	void cancelPasswordInput(ConfirmDialog confirmDialog) {
		hideSoftInput(confirmDialog.getEditText());
		confirmDialog.dismiss();
		finish();
	}

	/**
	 * Requests portrait only if the screen is not already portrait; the flag decides whether
	 * portrait is saved as the exit orientation. lightView must already exist.
	 */
	void changeToPortrait(boolean saveExitOrientation) {
		if (getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
			lightView.setScreenOrientation(true);
			if (saveExitOrientation) {
				exitOrientation = Configuration.ORIENTATION_PORTRAIT;
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Hides the main menu and clears the not-fullscreen flag before showing the panel, then syncs
	 * the panel with mode 1 (horizontal) and the current orientation.
	 */
	void showLightPanel() {
		if (!lightView.isShowing()) {
			menuView.hideAllMenu();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			lightView.show(rootLayout);
			lightView.setHorizontalPage(pdfReaderView.getCurrentDisplayMode() == 1);
			lightView.setScreenOrientation(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Switches to mode 1, records a flipPdfPage statistic and closes the panel; does nothing if
	 * mode 1 is already active.
	 */
	void changeToHorizontalMode() {
		if (pdfReaderView.getCurrentDisplayMode() != 1) {
			lightView.setHorizontalPage(true);
			pdfReaderView.changeDisplayMode(1);
			statistics.addData("flipPdfPage", "crossNum", "1", "operateTime",
					String.valueOf(System.currentTimeMillis()));
			lightView.hide();
		}
	}

	void changeToVerticalMode() {
		if (pdfReaderView.getCurrentDisplayMode() != 0) {
			lightView.setHorizontalPage(false);
			pdfReaderView.changeDisplayMode(0);
			statistics.addData("flipPdfPage", "verticalNum", "1", "operateTime",
					String.valueOf(System.currentTimeMillis()));
			lightView.hide();
		}
	}

	/**
	 * Requests landscape and saves landscape as the exit orientation; lightView must already
	 * exist.
	 */
	void changeToLandscape() {
		if (getScreenOrientation() != 0) {
			lightView.setScreenOrientation(false);
			exitOrientation = Configuration.ORIENTATION_LANDSCAPE;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Runs PdfExitRunnable on the handler's thread.
	 */
	void postReadTask() {
		messageHandler.post(new PdfExitRunnable(this));
	}

	@Override
	public void onTapMarkArea(int pageIndex) {
		boolean isAddBookmark = !PdfMarkPages.getHandle().isMark(pageIndex);
		pdfApp.getController().addOrDeleteMark(isAddBookmark, pageIndex);
		if(isAddBookmark){
			statistics.addData("pdfAddLable", "operateTime", String.valueOf(System.currentTimeMillis()));
		}
	}

	@Override
	public boolean isMainMenuShow() {
		if (isMenuShow()) {
			needHideMenu();
			menuView.hideAllMenu();
			return true;
		} else {
			if (lightView != null && lightView.isShowing()) {
				lightView.hide();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		long currentTimeMillis = System.currentTimeMillis();
		if (stopTime != 0 && currentTimeMillis - stopTime >= 60 * 1000) {
			statistics.addData("readingTime", "productId", readInfo
					.getProductId(), "startTime", String
					.valueOf(readStartTime), "endTime", String.valueOf(stopTime),
					"length", String.valueOf(stopTime - readStartTime));
			readStartTime = currentTimeMillis;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopTime = System.currentTimeMillis();
	}

}
