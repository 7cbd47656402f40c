/*
 * Runs the reading screen for comics sold by chapter. On creation it takes the book certificate
 * key from ComicsReadInfo, or requests one first if none is stored, then starts reading through
 * the shared ComicsApp. When the handler gets message 1 it builds the adapter and restores scale,
 * display mode and the saved page. Tap, motion and key callbacks toggle the menu and light panel,
 * switch paging mode or orientation, turn chapters and toggle page marks. Progress goes back into
 * ComicsReadInfo on pause and before aborting, and static helpers let separate listener classes
 * drive the activity.
 */
package com.dangdang.reader.dread;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.dangdang.reader.R;
import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.core.epub.PopupWindow2;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.image.ChapterImageContainer;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.comics.part.BasePartComicsReaderView;
import com.dangdang.reader.dread.format.comics.part.ComicsApp;
import com.dangdang.reader.dread.format.comics.part.ComicsPartBook;
import com.dangdang.reader.dread.format.comics.part.ComicsReadInfo;
import com.dangdang.reader.dread.format.comics.part.PartComicsAdapter;
import com.dangdang.reader.dread.format.comics.part.PartComicsController;
import com.dangdang.reader.dread.format.comics.part.PartComicsReaderView;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.format.pdf.PdfMarkPages;
import com.dangdang.reader.dread.popup.ComicsPromptDialog;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.dread.service.BookMarkDao;
import com.dangdang.reader.dread.util.DrmKeyUtil;
import com.dangdang.reader.dread.util.ReadCommentUtil;
import com.dangdang.reader.dread.view.ComicsMenuPopupWindow;
import com.dangdang.reader.dread.view.ReadSeekBar;
import com.dangdang.reader.dread.view.ReaderLightPopup;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.request.BulkPurchaseGetPurchaseInfoComicsRequest;
import com.dangdang.reader.request.GetCertificateRequest;
import com.dangdang.reader.request.GetUpdateCustomerSubscribeRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PartComicsReadActivity extends PubReadActivity implements BasePartComicsReaderView.ReaderViewTapListener
{
    /**
     * Holds the activity only through a WeakReference, so a message still queued after the
     * activity is gone does nothing instead of keeping it in memory.
     */
    private static final class ActivityHandler extends Handler
	{
		private final WeakReference<PartComicsReadActivity> activityRef;

		ActivityHandler(PartComicsReadActivity activity)
		{
			activityRef = new WeakReference<PartComicsReadActivity>(activity);
		}

		@Override
        public final void handleMessage(Message msg)
		{
			// The referent is cleared once the activity has been collected; every branch below
			// touches activity state, so all of them are skipped in that case.
			final PartComicsReadActivity activity = activityRef.get();
			if (activity != null)
			{
				super.handleMessage(msg);
				// Any exception from a branch is caught and logged under the activity's tag, so a
				// failure here never reaches the looper.
				try {
					switch (msg.what)
					{
						case 1://reStart
						    // Restart path: the reader view is made visible and given a fresh
						    // adapter that shares the app's controller, and the app keeps the same
						    // adapter instance so both sides stay in sync.
						    activity.comicsApp.startTask();
						    activity.readerView.setVisibility(View.VISIBLE);
						    
						    activity.partComicsAdapter = new PartComicsAdapter(activity);
		                    activity.partComicsAdapter.setController(activity.comicsApp.getController());
		                    activity.readerView.setAdapter(activity.partComicsAdapter);
		                    activity.comicsApp.setPartComicsAdapter(activity.partComicsAdapter);
		                    
		                    activity.readerView.setmReaderViewTapListener(activity);
		                    activity.updateReadBackground();
		                    // Scales below 1 are clamped up, so a stored 0.8 (or a default 0)
		                    // restores at 1.0; the point (0, 0) anchors the scale at the view's
		                    // origin.
		                    float mLastScale = Math.max(activity.readInfo.getLastScale(), 1.0f);
		                    activity.readerView.setScale(mLastScale, new Point(0, 0), 0);
		                    int lastMode = activity.readInfo.getLastMode();
		                    // Comics of type 1 can only be read vertically: the horizontal option
		                    // in the light panel is disabled and any stored mode is overridden
		                    // with 0, the mode switchToVerticalPage uses.
		                    if(activity.readInfo.getComicsType() == 1){
		                        activity.lightPanel.forbidHorizontalPageView();
		                        lastMode = 0;
		                    }
		                    activity.readerView.changeDisplayMode(lastMode);
		                    // Jumping to the saved page comes last, after the adapter, scale and
		                    // display mode are set, so the page is laid out in the restored mode.
		                    activity.gotoPage(activity.readInfo.getPageIndex());
							break;
						case 4:
							activity.exitReader();
							break;
						case 6:
							activity.showToast(msg.arg1);
							break;
						case 4097:
							// Certificate branch: the result string is turned into the book key,
							// stored in readInfo, and only then is reading started, because
							// startReadTask reads the key from readInfo.
							String certStr = (String) ((RequestResult) msg.obj).getResult();
							byte[] key = DrmKeyUtil.getPartBookCertKey(certStr);
							activity.printLog("onGetCertSuccess");
							activity.readInfo.setBookCertKey(key);
							activity.startReadTask();
							break;
						case 4098:
							// Failure branch for the certificate request: the error message is
							// shown and the activity closes, since reading cannot start without a
							// key.
							RequestResult rr = (RequestResult) msg.obj;
							activity.showToast(rr.getExpCode().errorMessage);
							activity.finish();
							break;
						default:
							break;
					}
				} catch (Exception e) {
					LogM.e(activity.logTag,e.toString());
				}
			}
		}
	}

	/**
	 * Bookmark store for this product; it is also handed to ComicsApp, and its mark set seeds the
	 * shared PdfMarkPages handle.
	 */
	private BookMarkDao markService;

	/**
	 * Display size in pixels, read once in onReadCreateImpl and passed to ComicsApp.initApp.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	PartComicsReaderView readerView;
	ComicsApp comicsApp;
	private ComicsPartBook partBook;
	PartComicsAdapter partComicsAdapter;
	ComicsReadInfo readInfo;
	ReaderLightPopup lightPanel;
	ComicsMenuPopupWindow menuView;
	/**
	 * Last orientation this activity asked for, kept in Configuration.ORIENTATION_* values and
	 * saved as the exit orientation in saveProgress.
	 */
	int orientationMode;
	Handler handler;
	DDTextView currentNumTip;
	ReadSeekBar seekBar;
	ComicsPromptDialog promptDialog;
	
	/**
	 * Light mode passed to the menu by changeBackground; this class only reads it, so other code
	 * must set it before that call.
	 */
	int lightMode = 0;

	private long startTime;
	private long endTime;
	/**
	 * Time of the last onStop, or 0 if the activity has not stopped yet; onStart uses it to split
	 * long breaks into separate reading sessions.
	 */
	private long stopTime;

	/**
	 * Set by markNeedReset and cleared in onReadResumeImpl, so a reset runs at most once per
	 * request, on the next resume.
	 */
	boolean needReset = false;
	/**
	 * Becomes true in abortReading and is never cleared here; after that, toggleMenu ignores every
	 * call.
	 */
	private boolean aborted = false;

	private BroadcastReceiver deleteChapterReceiver = new PartComicsChapterDeleteReceiver(this);

	private PopupWindow2.DismissCallback dismissCallback = new PartComicsDismissListener(this);

	/** 加入书架，silent 为 true 时不提示 **/
	static void addBookToShelf(PartComicsReadActivity activity, boolean silent)
	{
		// The toast shows only when the shelf add returns true and silent is false; a failed add
		// is never reported.
		if (ReadCommentUtil.addComicsBook2Shelf(activity, activity.readInfo) && !silent)
		{
			UiUtil.showToast(activity.getApplicationContext(), R.string.add2shelf_success);
		}
	}

	static boolean markNeedReset(PartComicsReadActivity activity)
	{
		// Defers the reset to the next onReadResumeImpl; the true return lets callers pass the
		// result straight back as "handled".
		activity.needReset = true;
		return true;
	}

	/** 跳到下一章或上一章 **/
	static void turnChapter(PartComicsReadActivity activity, boolean next)
	{
		PartChapter currentChapter = (PartChapter) activity.comicsApp.getController().getCurrentChapter();
		List<Chapter> chapterList = activity.getBook().getChapterList();
		if (currentChapter != null && chapterList != null && chapterList.size() > 0)
		{
			// indexOf gives -1 when the current chapter is not in the list, so "previous" then
			// lands on -2 and shows the first-chapter toast, while "next" goes to chapter 0.
			int index = chapterList.indexOf(currentChapter);
			if (next)
			{
				index++;
			} else
			{
				index--;
			}
			// Bounds example: with 5 chapters and the current one at index 4, "next" gives 5,
			// which is greater than 4, so the last-chapter toast shows and nothing moves.
			if (index < 0)
			{
				activity.showToast(R.string.reader_firstchapter);
			} else if (index > chapterList.size() - 1)
			{
				activity.showToast(R.string.reader_lastchapter);
			} else
			{
				IReaderController.DChapterIndex chapterIndex = IReaderController.DChapterIndex.Next;
				if (!next)
				{
					chapterIndex = IReaderController.DChapterIndex.Previous;
				}
				PartChapter chapter = (PartChapter) chapterList.get(index);
				if (chapter != null)
				{
					activity.comicsApp.getController().gotoPage(chapter, 0, chapterIndex, false, false, true);
					// getWordCntTotal acts as the number of pages before the chapter, so adding 1
					// gives the one-based number of its first page, matching the pageNumber scale
					// toggleMenu puts on the seek bar.
					activity.seekBar.setProgress(chapter.getWordCntTotal() + 1);
				}
			}
		}
	}

	static boolean isFollowOrBought(PartComicsReadActivity activity)
	{
		// Either following the comic or having bought the chapter is enough for true.
		return activity.readInfo.isFollow() || activity.readInfo.isBoughtChapter();
	}

	static void showPromptDialog(PartComicsReadActivity activity)
	{
		// The dialog and its exit listener are built on first use and then reused for later calls.
		if (activity.promptDialog == null)
		{
			activity.promptDialog = new ComicsPromptDialog(activity);
			activity.promptDialog.setListener(new PartComicsExitDialogClickListener(activity));
		}
		activity.promptDialog.show();
	}

	static void showLightPanel(PartComicsReadActivity activity)
	{
		if (!activity.lightPanel.isShowing())
		{
			activity.menuView.hideAllMenu();
			// The forced non-fullscreen flag that toggleMenu adds for the menu is cleared here, so
			// the light panel shows over a fullscreen window.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			activity.lightPanel.show(activity.rootLayout);
			// Display mode 1 is horizontal paging; the panel's switch is synced to it every time
			// it opens.
			activity.lightPanel.setHorizontalPage(activity.readerView.getCurrentDisplayMode() == 1);
		}
	}

	static void switchToHorizontalPage(PartComicsReadActivity activity)
	{
		// No change happens when the mode is already horizontal, so the statistic is recorded only
		// on a real switch; the panel closes after switching.
		if (activity.readerView.getCurrentDisplayMode() != 1)
		{
			activity.lightPanel.setHorizontalPage(true);
			activity.readerView.changeDisplayMode(1);
			activity.statistics.addData("flipPdfPage", "crossNum", "1", "operateTime",
					String.valueOf(System.currentTimeMillis()));
			activity.lightPanel.hide();
		}
	}

	static void switchToVerticalPage(PartComicsReadActivity activity)
	{
		// Mirror of switchToHorizontalPage for mode 0, with its own statistic key.
		if (activity.readerView.getCurrentDisplayMode() != 0)
		{
			activity.lightPanel.setHorizontalPage(false);
			activity.readerView.changeDisplayMode(0);
			activity.statistics.addData("flipPdfPage", "verticalNum", "1", "operateTime",
					String.valueOf(System.currentTimeMillis()));
			activity.lightPanel.hide();
		}
	}

	static void switchToPortrait(PartComicsReadActivity activity)
	{
		// Only requests portrait when the current configuration differs, which avoids an extra
		// configuration change.
		if (Configuration.ORIENTATION_PORTRAIT != activity.getCurrentOrientation())
		{
			activity.orientationMode = Configuration.ORIENTATION_PORTRAIT;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	static void switchToLandscape(PartComicsReadActivity activity)
	{
		// Compares the current orientation with 0 and, if it differs, records landscape and
		// requests landscape rotation.
		if (activity.getCurrentOrientation() != 0)
		{
			activity.orientationMode = Configuration.ORIENTATION_LANDSCAPE;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	static void sendFollowBroadcast(PartComicsReadActivity activity)
	{
		activity.sendBroadcast(new Intent("android.dang.action.part.read.follow"));
	}

	@Override
	public void onReadCreateImpl(Bundle savedInstanceState)
	{
		// Fullscreen is set before setContentView so the first layout already uses the whole
		// display.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DRUiUtility.getUiUtilityInstance().DontKeepContext(this);
		handler = new ActivityHandler(this);

		setContentView(R.layout.part_comics_read);
		rootLayout = (ViewGroup) findViewById(R.id.read_comics_layout);
		readerView = (PartComicsReaderView) findViewById(R.id.read_comics_readerview);

		ReadConfig.getConfig().initContext(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		comicsApp = ComicsApp.getComicsApp();
		// initApp must run before getReadInfo because the read info comes from the app it sets up;
		// readCallback receives layout events from the app.
		comicsApp.initApp(this, readerView, screenWidth, screenHeight, readCallback);

		readInfo = comicsApp.getReadInfo();

		// 校验书证书
		byte[] key = readInfo.getBookCertKey();
		// A null or empty key starts an asynchronous certificate request whose reply comes back to
		// the handler; otherwise reading starts right away.
		if (key == null || key.length == 0)
		{
			sendRequest(new GetCertificateRequest(readInfo.getDefaultPid(),
					null, handler));
		} else
		{
			startReadTask();
		}

		startTime = System.currentTimeMillis();

		markService = new BookMarkDao(this);
		// Marks stored for this product are loaded into the PdfMarkPages singleton, which
		// onTapMarkArea and toggleMenu later query.
		HashSet<Integer> markSet = markService.getBookMarkSet(readInfo.getProductId());

		comicsApp.setMarkService(markService);
		PdfMarkPages pdfMark = PdfMarkPages.getHandle();
		pdfMark.setMarkPage(markSet);

		// Null checks keep existing popup instances, so only the listeners and state are set
		// again.
		if (null == menuView)
		{
			menuView = new ComicsMenuPopupWindow(this);
		}
		menuView.setOnClickListener(clickListener);
		menuView.setOnReadSeekBarChangeListener(seekBarListener);
		menuView.init(readInfo);
		if (null == lightPanel)
		{
			lightPanel = new ReaderLightPopup(this, clickListener);
			lightPanel.setOnDismissCallBack(dismissCallback);
		}
		lightPanel.setLightSeekListener(lightSeekListener);
		// If the screen is portrait now but the saved exit orientation differs, landscape is
		// requested and both popups are told; in every other case portrait is recorded.
		if (getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT
				&& getCurrentOrientation() != readInfo.getExitOrientation())
		{
			orientationMode = Configuration.ORIENTATION_LANDSCAPE;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			menuView.ChangeOrientation(orientationMode);
			lightPanel.ChangeOrientation(orientationMode);
		} else
		{
			orientationMode = Configuration.ORIENTATION_PORTRAIT;
		}
		if(readInfo.getComicsType() == 1){
		    lightPanel.forbidHorizontalPageView();
		}
		// Night mode maps to light mode 1 for the menu, day mode to 0.
		menuView.ChangeLightMode(ReadConfig.getConfig().isNightMode() ? 1 : 0);
		// The receiver registered here is unregistered in releaseResources.
		registerReceiver(deleteChapterReceiver, new IntentFilter("android.dang.action.delete.comics.chapter.success"));
	}

	private void startReadTask()
	{
		// partBook stays null until this runs, and gotoPage, onReadPauseImpl and abortReading
		// check for that.
		partBook = comicsApp.startRead(readInfo);
	}

	/** 根据书的页码去跳转页面 **/
	public void gotoPage(int pageIndex)
	{
		// When partBook is null the controller gets a null chapter together with the book-wide
		// page index.
		PartChapter chapter = partBook != null ? partBook.getChapterByIndexInBook(pageIndex) : null;
		comicsApp.getController().gotoPageIndexOfBook(chapter, pageIndex, IReaderController.DChapterIndex.Current);
	}

	@Override
	public void onReadPauseImpl()
	{
		StatisticsAgent.onPageEnd(getClass().getSimpleName());

		// Progress is saved only once a book exists, so a pause during the certificate request
		// writes nothing.
		if (partBook != null)
			saveProgress();
	}

	private void saveProgress()
	{
		float progressFloat = getProgressFloat();
		readInfo.setProgressFloat(progressFloat);
		int pageIndex = readerView.getCurrentPageIndex();
		// In vertical mode (0) several pages can be visible, so the smallest visible child index
		// is saved instead of the reader's current page index.
		if(readerView != null && readerView.getCurrentDisplayMode() == 0){
		    readerView.updateChildViewMinAndMaxIndex();
		    int[] indexs = readerView.getChildViewMinAndMaxIndex();
		    pageIndex = indexs[0];
		}
        readInfo.setPageIndex(pageIndex);
		readInfo.setChapterIndex(readerView.getCurrentChapterIndex());
		readInfo.setLastScale(readerView.getCurrentScale());
		readInfo.setLastMode(readerView.getCurrentDisplayMode());
		readInfo.setExitOrientation(orientationMode);
		// The shelf entry is reordered only when progress is above 0; progress, certificate key,
		// follow and auto-buy flags are passed with it.
		if (progressFloat > 0)
		{
			String pid = readInfo.getProductId();
			String pi = readInfo.buildProgressInfo();
			byte[] cert = readInfo.getBookCertKey();
			boolean isSub = readInfo.isFollow();
			boolean isAuto = readInfo.isAutoBuy();
			ShelfManager.getInstance(this).reorderBook(pid, pi, cert, isSub, isAuto);
		}
	}

	 /** 获取进度信息值：百分比 **/
    public float getProgressFloat()
    {
        float progress = 0f;
        // Progress is the one-based current page as a percent of all pages, rounded to one decimal
        // by Utils.retainDecimal.
        List<Chapter> chapterList = partBook.getChapterList();
        if(chapterList == null){
            return 0f;
        }

        try
        {
            if (chapterList.size() > 0)
            {
            	int pageIndex = readerView.getCurrentPageIndex();
            	if(pageIndex < 0){
            		return 0f;
            	}
            	
                PartChapter lastChapter = (PartChapter) chapterList.get(chapterList.size() - 1);
                if (lastChapter != null)
                {
                	// Page total from the last chapter: with getWordCnt 20 and getWordCntTotal 100
                	// the total is 120, so page index 29 gives 30 * 100 / 120 = 25.0.
                	int bookWords = lastChapter.getWordCnt() + lastChapter.getWordCntTotal();

                    progress = Utils.retainDecimal((pageIndex + 1) * 100.0f / bookWords, 1);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return progress;
    }

	@Override
	public void onReadResumeImpl()
	{
		StatisticsAgent.onPageStart(getClass().getSimpleName());
		printLog(" onResume() ");
		setFullScreenMode(true);
		// The reset flag is cleared before the reset runs; if ComicsApp.reset returns false, the
		// reader jumps to the saved page instead.
		if (needReset)
		{
			needReset = false;
			if(!comicsApp.reset()){
			    gotoPage(readInfo.getPageIndex());
			}
		}
		// Covers a resume after layout has finished but before any chapter is current, by opening
		// the saved page.
		if(comicsApp != null && comicsApp.getController() != null && comicsApp.getController().getCurrentChapter() == null && comicsApp.isBookComposingDone()){
            gotoPage(readInfo.getPageIndex());
        }
	}

	@Override
	protected void onDestroy()
	{
		releaseResources();
		super.onDestroy();
	}

	private void releaseResources()
	{
		// Drops any queued restart message, so the handler cannot rebuild the adapter after the
		// app is destroyed.
		handler.removeMessages(1);
		// Both references are set to null after release, so calling this twice, from exitReader
		// and then onDestroy, does not destroy the app or unregister the receiver a second time;
		// unregistering twice would throw IllegalArgumentException.
		if (comicsApp != null)
		{
			comicsApp.destroy();
			comicsApp = null;
		}
		if (null != deleteChapterReceiver)
		{
			unregisterReceiver(deleteChapterReceiver);
			deleteChapterReceiver = null;
		}
	}

	@Override
	public void onReadDestroyImpl()
	{
		// Logs the session from startTime, which onStart may have moved forward after a long stop,
		// up to now.
		endTime = System.currentTimeMillis();
		statistics.addData("readingTime",
				"productId", readInfo.getProductId(),
				"startTime", String.valueOf(startTime),
				"endTime", String.valueOf(endTime),
				"length", String.valueOf(endTime - startTime));
	}

	private boolean backPressed = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only remembers that Back went down; returning true consumes every key-down, so the
		// key-up handler decides what Back does.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				backPressed = true;
				break;
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean hasPopuWindow = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
				toggleMenu();
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back priority: loading indicator first, then the menu, then the light panel, and
				// only when none is open does reading abort. A key-up without a matching key-down
				// is ignored.
				if (isShowGifLoadingByUi(rootLayout))
				{
					hideGifLoadingByUi();
				}
				else if (backPressed)
				{
					backPressed = false;
					if (!needHideMenu())
					{
						if(lightPanel != null && lightPanel.isShowing()){
						    lightPanel.hide();
						    setFullScreenMode(true);
						    hasPopuWindow = true;
						}
						if(!hasPopuWindow){
						    readerView.abortScroller();
						    abortReading();
						}
					}
				}
				break;
		}
		return true;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		long curtTime = System.currentTimeMillis();
		// A stop of 60000 ms or more ends the session: it is logged up to the stop time and a new
		// one starts now, while shorter breaks count as reading time.
		if (stopTime != 0 && curtTime - stopTime >= 60000)
		{
			statistics.addData("readingTime",
					"productId", readInfo.getProductId(),
					"startTime", String.valueOf(startTime),
					"endTime", String.valueOf(stopTime),
					"length", String.valueOf(stopTime - startTime));
			startTime = curtTime;
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		stopTime = System.currentTimeMillis();
	}

	@Override
	protected boolean isMenuShow()
	{
		return (menuView != null && menuView.isShow());
	}

	@Override
	protected boolean needHideMenu()
	{
		boolean isShow = isMenuShow();
		if (isShow)
		{
			menuView.hideAllMenu();
			setFullScreenMode(true);
		}
		// The forced non-fullscreen flag is cleared even when no menu was showing; the return
		// value tells callers whether a menu was hidden.
		getReadWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		return isShow;
	}

	final ReaderAppBase.ComposeListener readCallback = new PartComicsReadCallback(this);

	@Override
	protected final boolean isAnimation()
	{
		return false;
	}

	@Override
	public void onMoveToChild(int i)
	{
		printLog("onMoveToChild i = " + i);
	}

	@Override
	public void onGetView(int i)
	{
		Book book = getBook();
		if (book instanceof ComicsPartBook)
		{
			PartComicsController controller = comicsApp.getController();
			if(controller == null){
				return;
			}
			int pageIndex = controller.getCurrentPageIndexInBook();
			if (i == pageIndex)
			{
				// Runs only for the page at the controller's current index: each chapter's image
				// list is checked for that page's image, chapters without a container are skipped,
				// and the first match becomes the current chapter.
				for (int chapterIndex = 0; chapterIndex < getBook()
						.getChapterList().size(); chapterIndex++)
				{
					PartChapter chapter = (PartChapter) getBook()
							.getChapterList().get(chapterIndex);
					ChapterImageContainer container = chapter
							.getContainer();
					if (container != null)
					{
						if (container
								.GetImageFileList()
								.contains(((ComicsPartBook) book)
										.getImageByIndexInBook(pageIndex)))
						{
							controller.updateCurrentChapter(chapter);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onTapMainDocArea()
	{
		toggleMenu();
		hideLightPanel();
	}

	@Override
	public void onDocMotion()
	{
		// Any scroll or drag closes the menu and the light panel.
		if(isMenuShow()){
			needHideMenu();
            menuView.hideAllMenu();
		}
		hideLightPanel();
	}

	@Override
    public void onHit(BasePartComicsReaderView.Hit hit)
    {
    }
	
	private void hideLightPanel(){
        if(lightPanel != null && lightPanel.isShowing()){
            lightPanel.hide();
        }
	}
	
    @Override
    public void onTapMarkArea(int index)
    {
        PdfMarkPages pdfMark = PdfMarkPages.getHandle();
        boolean isSave = false;
        // Toggles the mark: an unmarked page is saved and counted in statistics, while a marked
        // one is deleted with no statistic.
        if (!pdfMark.isMark(index))
        {
            isSave = true;
        }
        comicsApp.getController().addOrDeleteMark(isSave, index);
        if (isSave)
        {
            statistics.addData("pdfAddLable",
                    "operateTime", String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public boolean isMainMenuShow()
    {
        // The menu takes priority; the light panel is closed only when no menu was open. Returns
        // whether anything was closed.
        boolean isShow = isMenuShow();
        if(isShow){
            needHideMenu();
            menuView.hideAllMenu();
        }else{
            isShow = lightPanel != null && lightPanel.isShowing();
            if(isShow){
                lightPanel.hide();
            }
        }
        return isShow;
    }

	public int getCurrentOrientation()
	{
		return getResources().getConfiguration().orientation;
	}

	final void abortReading()
	{
		if (comicsApp != null)
		{
			// Progress is saved before the abort request; after the flag is set, toggleMenu does
			// nothing while ComicsApp finishes and calls abortCallback.
			if (partBook != null)
				saveProgress();

			aborted = true;
			comicsApp.requestAbort(abortCallback);
		}
	}

	final void toggleMenu()
	{
		if (!aborted)
		{
			boolean showing = isMenuShow();
			if(showing){
				needHideMenu();
				menuView.hideAllMenu();
                setFullScreenMode(true);
			}else{
				if(lightPanel != null){
					lightPanel.hide();
				}
				if(menuView != null){
					// The window keeps its status bar while the menu is open; the menu is shown
					// with the current page's mark state.
					getReadWindow()
							.addFlags(
									WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					menuView
							.showMenu(
									rootLayout,
									PdfMarkPages.getHandle().isMark(
											readerView
													.getCurrentPageIndex()),
									true, true);
					currentNumTip = menuView.getCurrentNumTipView();
					seekBar = menuView.getReadSeekBarView();
					// The page total uses the same last-chapter sum as getProgressFloat and stays
					// 0 for an empty list; with current index 9 and total 120 the tip shows
					// "10/120" and the seek bar is at 10 of 120.
					int bookWord = 0;
					List<Chapter> chapterList = partBook != null ? partBook.getChapterList() : null;
					if(chapterList != null && chapterList.size() > 0){
						PartChapter chapter = (PartChapter) chapterList.get(chapterList.size() - 1);
						bookWord = chapter.getWordCnt() + chapter.getWordCntTotal();
					}
					int pageNumber = comicsApp.getController().getCurrentPageIndexInBook()+1;
					currentNumTip.setText(pageNumber + "/" + bookWord);
					seekBar.setMax(bookWord);
					seekBar.setProgress(pageNumber);
					setFullScreenMode(false);
				}
			}
		}
	}

	final View.OnClickListener clickListener = new PartComicsReadClickListener(this);

	final SeekBar.OnSeekBarChangeListener seekBarListener = new PartComicsSeekListener(this);

	final void exitReader()
	{
		// Resources are released before finish so the app and receiver are gone before onDestroy
		// runs, which then finds them already null.
		releaseResources();
		finish();
		ReadConfig.getConfig().setIsReadNormalExit(true);
	}

	protected final void changeBackground()
	{
		// Toggles the menu first, then applies lightMode and the background, and sends a
		// broadcast.
		toggleMenu();
		menuView.ChangeLightMode(lightMode);
		updateReadBackground();

		Intent intent = new Intent();
		intent.setAction("android.dang.action.change.background");
		sendBroadcast(intent);
	}

	final BaseReader.AbortCallback abortCallback = new PartComicsAbortCallback(this);

	protected static int getErrorStringRes(int errorType)
	{
		// Unlisted error codes fall back to the generic open-failed message.
		int strRes = R.string.open_book_failed;
		switch (errorType)
		{
			case -113:
				strRes = R.string.training_over;
				break;
			case -112:
				strRes = R.string.file_not_exist;
				break;
			case -111:
				strRes = R.string.parser_file_failed;
				break;
			case -101:
				strRes = R.string.unzip_book_error;
				break;
			case -5:
				strRes = R.string.fileexception_noread;
				break;
		}
		return strRes;
	}

	public void openDMClickEvent(int position)
	{
		snapToScreen(DirectoryMarkNoteActivity.class);
		statistics.addData("pdfContent",
				"operateTime", String.valueOf(System.currentTimeMillis()));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (null != menuView)
		{
			// Popups sized for the old orientation are closed, and the reader view gets the new
			// orientation for its layout.
			menuView.hideAllMenu();
		}
		hideLightPanel();
		readerView.setOrientation(getCurrentOrientation());
	}

	public void startCommentActivity(boolean needConnectNet)
	{
		int type = 2;
		// Comment type 1 is used when the read info is a PartReadInfo, type 2 otherwise.
		if (readInfo instanceof PartReadInfo)
		{
			type = 1;
		}
		// Login is required only when the network is needed; offline comments open the bar
		// directly.
		if (needConnectNet)
		{
			if (!isLogin())
			{
				// 需要请求网络的评论和登录都用未登录登录页面
				DangLoginActivity.gotoLogin(PartComicsReadActivity.this);
			} else
			{
				ReadCommentUtil.startBar(this,readInfo.getDefaultPid(), needConnectNet, readInfo.getBookName(), type);
			}
		} else
		{
			ReadCommentUtil.startBar(this,readInfo.getDefaultPid(), needConnectNet, readInfo.getBookName(), type);
		}
	}

	/** The comic being read. */
	final ComicsPartBook getBook()
	{
		return comicsApp.getComicsBook();
	}

	/** Shares the comic (its page in the store) through the share panel. */
	final void shareBook()
	{
		DDShareData data = new DDShareData();
		data.setShareType(DDShareData.SHARE_TYPE_BOOK);
		data.setBookId(readInfo.getDefaultPid());
		data.setBookName(readInfo.getBookName());
		DDShareData.DDStatisticsData statisticsData = new DDShareData.DDStatisticsData(DDShareData.SHARE_TYPE_BOOK);
		statisticsData.setBookName(readInfo.getBookName());
		statisticsData.setProductId(readInfo.getDefaultPid());
		ShareManager shareManager = new ShareManager(this);
		shareManager.share(data, statisticsData, shareManager.getNewShareListener());
	}

	public void clickFollow(View vie)
	{
		// The selected state shows whether the comic is followed. It flips as soon as the request
		// is sent, before any reply.
		boolean isSelected = vie.isSelected();
		AccountManager accountManager = new AccountManager(this);
		if (!accountManager.isLogin())
		{
			DangLoginActivity.gotoLogin(this);
		} else
		{
			if (isSelected)
			{
				unFlollow();
			} else
			{
				follow();
			}
			vie.setSelected(!isSelected);
		}
	}

	public void follow()
	{
		int type = 1;
		String defaultPid = readInfo.getDefaultPid();
		GetUpdateCustomerSubscribeRequest updateSubscribleRequest = new GetUpdateCustomerSubscribeRequest(
				defaultPid, type, new PartComicsFollowListener(this));
		sendRequest(updateSubscribleRequest);
	}

	public void unFlollow()
	{
		int type = 0;
		GetUpdateCustomerSubscribeRequest updateSubscribleRequest = new GetUpdateCustomerSubscribeRequest(
				readInfo.getDefaultPid(), type, new PartComicsUnfollowListener(this));
		sendRequest(updateSubscribleRequest);
	}

	public void bulkPurchaseChapter()
	{
		List<String> list = new ArrayList<String>();
		// Collects the ids of at most the first 20 chapters, as strings, for the purchase-info
		// request.
		for (int i = 0; i < getBook().getChapterList().size() && i < 20; i++)
		{
			list.add(((PartChapter) getBook().getChapterList().get(i)).getId()
					+ "");
		}
		bulkPurchaseChapter(list);
	}

	public void bulkPurchaseChapter(List<String> chapterIds)
	{
		BulkPurchaseGetPurchaseInfoComicsRequest request = new BulkPurchaseGetPurchaseInfoComicsRequest(chapterIds,
				new PartComicsPurchaseInfoListener(this));
		sendRequest(request);
	}

}
