/*
 * Hosts the full-screen comic reader: it sets up the shared ComicsApp with the reader view and
 * screen size, then opens the book session and loads the bookmarked pages. It also keeps the menu
 * window and the settings popup in step with the reader view. Back and menu keys, taps on the page
 * and popup clicks all route through toggleMenu, needHideMenu and hidePopupMenu. Together these
 * decide what is visible and whether the window is forced out of full screen. Reading position,
 * scale, display mode and orientation are written back to the read info on pause. Reading-time
 * statistics are split around stops of at least a minute and flushed on destroy.
 */
package com.dangdang.reader.dread;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.core.epub.PopupWindow2;
import com.dangdang.reader.dread.format.comics.ComicsApp;
import com.dangdang.reader.dread.format.comics.ComicsBook;
import com.dangdang.reader.dread.format.comics.ComicsPageAdapter;
import com.dangdang.reader.dread.format.comics.ComicsReadInfo;
import com.dangdang.reader.dread.format.comics.ComicsReaderView;
import com.dangdang.reader.dread.format.pdf.BasePdfReaderView;
import com.dangdang.reader.dread.format.pdf.PdfMarkPages;
import com.dangdang.reader.dread.service.BookMarkDao;
import com.dangdang.reader.dread.util.ReadCommentUtil;
import com.dangdang.reader.dread.view.ComicsMenuWindow;
import com.dangdang.reader.dread.view.ComicsSettingWindow;
import com.dangdang.reader.dread.view.ReadSeekBar;
import com.dangdang.reader.handle.BuyBookHandle;
import com.dangdang.reader.handle.DownloadBookHandle;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MobileNetDownloadDialog;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.view.DDTextView;

import java.util.HashSet;

/**
 * Receives tap, motion and mark-area callbacks from the reader view once onComicsLoaded registers
 * this activity as its tap listener.
 */
public class ComicsReadActivity extends PubReadActivity implements BasePdfReaderView.PdfTapListener {

    ComicsApp comicsApp;
    ComicsBook comicsSession;
    ComicsReadInfo readInfo;
    ComicsReaderView readerView;
    ComicsMenuWindow menuView;
    DDTextView pageNumberView;
    ReadSeekBar seekBar;
    ComicsSettingWindow settingsPopup;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Holds 1 or 2 and is saved as the exit orientation on pause, so it uses the same coding that
     * onReadCreateImpl compares against the current configuration.
     */
    int orientation;
    int lightMode = 0;

    /**
     * Start of the current reading span; onStart moves it forward after a long stop so each
     * recorded span excludes the stopped time.
     */
    private long readStartTime;
    private long readEndTime;
    /**
     * Stays 0 until the first onStop, which keeps onStart from recording a span on the first
     * start.
     */
    private long stopTime;
    private BookMarkDao bookMarkService;
    ComicsPageAdapter adapter;

    /**
     * Message 1 is removed before destroy and exit; onNewIntent posts message 2 here.
     */
    final Handler handler = new ComicsReadHandler(this);

    @Override
    protected final boolean isAnimation() {
	    return false;
	}

	@Override
    public void onReadCreateImpl(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DRUiUtility.getUiUtilityInstance().DontKeepContext(this);

        setContentView(R.layout.comics_read);

        rootLayout = (ViewGroup) findViewById(R.id.read_comics_layout);
        readerView = (ComicsReaderView) findViewById(R.id.read_comics_readerview);

        ReadConfig.getConfig().initContext(this);

        // The pixel size of the display at creation is handed to initApp; it is not measured again
        // after rotation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        comicsApp = ComicsApp.getComicsApp();
        comicsApp.initApp(this, readerView, screenWidth, screenHeight, readListener);
        readInfo = comicsApp.getReadInfo();
        comicsSession = comicsApp.startRead(readInfo);
        readStartTime = System.currentTimeMillis();

        bookMarkService = new BookMarkDao(this);
        // The marked pages go into the shared PdfMarkPages handle, and toggleMenu and
        // onTapMarkArea later read and flip marks through that handle.
        HashSet<Integer> markSet = bookMarkService.getBookMarkSet(readInfo.getProductId());
        comicsApp.setMarkService(bookMarkService);
        PdfMarkPages.getHandle().setMarkPage(markSet);

        if (menuView == null) {
            menuView = new ComicsMenuWindow(this);
        }
        menuView.setOnClickListener(clickListener);
        menuView.setOnReadSeekBarChangeListener(seekBarListener);
        menuView.init();

        // The popup and its dismiss callback are made only once, but its listeners are set again
        // on every create.
        if (settingsPopup == null) {
            settingsPopup = new ComicsSettingWindow(this);
            settingsPopup.setOnDismissCallBack(dismissListener);
        }
        settingsPopup.setLightSeekListener(lightSeekListener);
        settingsPopup.setOnClickListener(clickListener);

        // the stored exit orientation is 1 for portrait and 2 for landscape
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT
                && getScreenOrientation() != readInfo.getExitOrientation()) {
            // The screen is portrait now but the book was last left in another orientation, so
            // landscape is requested and the menu is told first.
            orientation = 2;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            menuView.ChangeOrientation(orientation);
        } else {
            // Any other case records 1 without requesting a rotation.
            orientation = 1;
        }
        menuView.ChangeLightMode(ReadConfig.getConfig().isNightMode() ? 1 : 0);
    }

    /**
     * This returns early when the target equals the current page, so restoring position costs
     * nothing if the view already sits there.
     */
    final void scrollToPage(final int pageIndex) {
        int currentPageIndex = readerView.getCurrentPageIndex();
        if (pageIndex == currentPageIndex) {
            return;
        }
        readerView.gotoPage(pageIndex);
    }

    @Override
    public void onReadPauseImpl() {
    	StatisticsAgent.onPageEnd(getClass().getSimpleName());
    	
        if (comicsSession != null) {
            float flt = getReadProgress();
            readInfo.setProgressFloat(flt);
            readInfo.setPageIndex(readerView.getCurrentPageIndex());
            readInfo.setChapterIndex(readerView.getCurrentChapterIndex());
            readInfo.setLastScale(readerView.getCurrentScale());
            readInfo.setLastMode(readerView.getCurrentDisplayMode());
            readInfo.setExitOrientation(orientation);

            String productId = readInfo.getProductId();
            String progress = readInfo.buildProgressInfo();
            long updateTime = System.currentTimeMillis();
            ShelfManager.getInstance(this).reorderBook(productId, progress, null, false, false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadReadPlanInfoFromReadPlanManager(readInfo);
        if (readInfo.getPlanType() == 1) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * The percentage is one-based: with 20 images and page index 9, t is 10 and 10*100/20 gives
     * 50. It stays 0 when the count is 0 or the lookup throws, and it is capped at 100 if the
     * index runs past the count.
     */
    private float getReadProgress() {
        float flt = 0;
        try {
            int temp = comicsSession.getImageCount();
            if (temp > 0) {
                int t = readerView.getCurrentPageIndex() + 1;
                flt = t * 100f / temp;
                flt = Utils.retainDecimal(flt, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flt > 100) {
            flt = 100;
        }
        return flt;
    }

    @Override
    public void onReadResumeImpl() {
    	StatisticsAgent.onPageStart(getClass().getSimpleName());
		
        printLog(" onResume() ");
        setFullScreenMode(true);
    }

    @Override
    protected void onDestroy() {
        cancelPendingMessages();
        super.onDestroy();
    }

    /**
     * Clears pending message 1 so it cannot reach the handler after exit or destroy.
     */
    final void cancelPendingMessages() {
        handler.removeMessages(1);
    }

    @Override
    public void onReadDestroyImpl() {
        readEndTime = System.currentTimeMillis();
        statistics.addData("readingTime", "productId", readInfo.getProductId(), "startTime", String.valueOf(readStartTime),
                "endTime", String.valueOf(readEndTime), "length", String.valueOf(readEndTime - readStartTime));

        comicsApp.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backPressed = true;
                return true;
            default:
                return true;
        }
    }

    /**
     * Set on back key-down and cleared on key-up, so a back release whose press this activity
     * never saw does nothing.
     */
    private boolean backPressed = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                toggleMenu();
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (backPressed) {
                    backPressed = false;
                    if (!needHideMenu()) {
                        boolean popupWindowIsShow = false;
                        if (settingsPopup != null) {
                            if (settingsPopup.isShowing()) {
                                settingsPopup.hide();
                                popupWindowIsShow = true;
                                setFullScreenMode(true);
                            }
                        }
                        if (!popupWindowIsShow) {
                            // The scroller is stopped first so no fling keeps moving pages while
                            // the abort request runs.
                            readerView.abortScroller();
                            abortLoading();
                        }
                    }
                    return true;
                } else {
                    return true;
                }
            default:
                return true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        long nowTime = System.currentTimeMillis();
        if (stopTime != 0 && nowTime - stopTime >= 60 * 1000) {
            statistics.addData("readingTime", "productId", readInfo.getProductId(), "startTime", String.valueOf(readStartTime),
                    "endTime", String.valueOf(stopTime), "length", String.valueOf(stopTime - readStartTime));
            readStartTime = nowTime;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTime = System.currentTimeMillis();
    }

    @Override
    protected boolean isMenuShow() {
        return menuView != null && menuView.isShow();
    }

    @Override
    protected boolean needHideMenu() {
        boolean hidden = true;
        if (isMenuShow()) {
            menuView.hideAllMenu();
            setFullScreenMode(true);
        } else {
            hidden = false;
        }
        getReadWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        return hidden;
    }

    /**
     * Sets aborted before the request, so toggleMenu ignores menu requests from then on.
     */
    final void abortLoading() {
        if (comicsApp != null) {
            aborted = true;
            comicsApp.requestAbort(abortCallback);
        }
    }

    /**
     * Opening the menu forces the window out of full screen and first closes the settings popup.
     * It then shows the menu with the page's mark state and buy option, and fills the page label
     * and seek bar from the session's image count.
     */
    final void toggleMenu() {
        if (!aborted) {
            if (isMenuShow()) {
                needHideMenu();
                menuView.hideAllMenu();
                setFullScreenMode(true);
            } else {
                if (settingsPopup != null) {
                    settingsPopup.hide();
                }
                if (menuView != null) {
                    getReadWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                    int currentPage = readerView.getCurrentPageIndex();
                    boolean mark = PdfMarkPages.getHandle().isMark(currentPage);
                    boolean isDDBook = readInfo.isDDBook();
                    // Buying is offered only for a DD book whose try-or-full state is none of the
                    // four full kinds checked below.
                    boolean canBuybook = false;
                    if (this.readInfo != null){
                    	if (readInfo.isDDBook()) {
                    		if (readInfo.getTryOrFull() != ShelfBook.TryOrFull.INNER_FULL.ordinal()
                    				&& readInfo.getTryOrFull() != ShelfBook.TryOrFull.FULL.ordinal()
                    				&& readInfo.getTryOrFull() != ShelfBook.TryOrFull.MONTH_FULL.ordinal()
                    				&& readInfo.getTryOrFull() != ShelfBook.TryOrFull.GIFT_FULL.ordinal()){
                    			canBuybook = true;
                    		}
                    	}
                    	
                    }
                    menuView.showMenu(this.rootLayout, mark, isDDBook, canBuybook);

                    pageNumberView = menuView.getCurrentNumTipView();
                    seekBar = menuView.getReadSeekBarView();
                    // The seek bar uses one-based progress. Page index 4 of 20 shows "5/20", with
                    // max 20 and progress 5.
                    int total = comicsSession.getImageCount();
                    int progress = readerView.getCurrentPageIndex() + 1;
                    pageNumberView.setText(progress + "/" + total);
                    seekBar.setMax(total);
                    seekBar.setProgress(progress);

                    setFullScreenMode(false);
                }
            }
        }
    }

    /**
     * Request code 101 is the same code that onActivityResult checks to detect a finished
     * purchase.
     */
    final void buyBook() {
        final String pid = readInfo.getDefaultPid();
        BuyBookHandle buyBookHandle = new BuyBookHandle(ComicsReadActivity.this, pid, pid, 101, 0, rootLayout);
        buyBookHandle.buy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful purchase the menu is closed and the read info is marked as full and
        // bought. A bought-book broadcast goes out before the full copy is fetched.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (this.menuView.isShow()) {
                this.toggleMenu();
            }
            readInfo.setTryOrFull(ShelfBook.TryOrFull.FULL.ordinal());
            readInfo.setBought(true);
            Intent intent = new Intent();
            intent.setAction("android.dang.action.bought.epub.book");
            sendBroadcast(intent);

            // On a mobile connection without permission to download, the user picks between the
            // two dialog listeners. In every other case the download starts at once.
            if (NetUtil.isMobileConnected(context) && !DDApplication.getApplication().isMobileNetAllowDownload()) {
                MobileNetDownloadDialog dialog = new MobileNetDownloadDialog(context);
                dialog.setOnLeftClickListener(new ComicsReadBuySuccessClickListener(this, dialog));
                dialog.setOnRightClickListener(new ComicsReadBuyRetryClickListener(this, dialog));
                dialog.show();
            } else {
                unlockBook();
            }
        }
    }

    /**
     * Does nothing, and shows no toast, when the product is not on the shelf. Otherwise the shelf
     * entry becomes a full book with no key, its directory is set to the parent of the full-book
     * download path, and its finish state is reset before the download is queued.
     */
    final void unlockBook() {
        final String mediaId = readInfo.getProductId();
        ShelfBook shelfBook = ShelfManager.getInstance(context).getShelfBookFromList(mediaId);
        if (shelfBook != null) {
            shelfBook.setTryOrFull(ShelfBook.TryOrFull.FULL);
            shelfBook.setLastTime(System.currentTimeMillis());

            shelfBook.setBookKey(null);
            shelfBook.setBookDir(DownloadBookHandle.getHandle(context)
                    .getBookDest(true, shelfBook.getMediaId(), shelfBook.getBookType()).getParent());
            shelfBook.setBookFinish(0);
            ShelfManager.getInstance(this).downloadBook(shelfBook, getClass().getSimpleName());

            showToast(R.string.tips_buy_success);
        }
    }

    protected final void changeReadBackground() {
        // The menu is toggled first, then the stored light mode is applied to the menu and the
        // page background. The broadcast lets other components follow the change.
        toggleMenu();
        menuView.ChangeLightMode(lightMode);
        updateReadBackground();
        Intent intent = new Intent();
        intent.setAction("android.dang.action.change.background");
        sendBroadcast(intent);
    }

    public void openDMClickEvent(int chapterIndex) {
        snapToScreen(DirectoryMarkNoteActivity.class);
        statistics.addData("pdfContent", "operateTime", String.valueOf(System.currentTimeMillis()));
    }

    public void readEndViewBuy() {
        String ebookType = readInfo.getTryOrFullStatisticsString();
        statistics.addData("appendCart", "ebookType", ebookType, "referType", "tryFinish", "operateTime",
                "" + System.currentTimeMillis());
        buyBook();
    }

    private PopupWindow2.DismissCallback dismissListener = new ComicsReadDismissListener(this);

    /**
     * A comment with a dialog needs a logged-in user, so that case goes to login instead. Without
     * a dialog the comment bar opens directly.
     */
    public void startCommentActivity(boolean showDialog) {
    	if(showDialog && !isLogin()){
    		DangLoginActivity.gotoLogin(this);
    	} else {
    		ReadCommentUtil.startBar(this, readInfo.getDefaultPid(), showDialog, readInfo.getBookName(), 2);
    	}
    }
    
    final ReaderAppBase.ComposeListener readListener = new ComicsReadComposeListener(this);

    // called once the comic document has been loaded
    final void onComicsLoaded() {
        // The image count is taken from the controller's page count here. getReadProgress and
        // toggleMenu depend on it, so it must be set before either runs.
        comicsApp.startTask();
        readerView.setVisibility(View.VISIBLE);
        comicsSession.setImageCount(comicsApp.getController().getPageCount());
        adapter = new ComicsPageAdapter(this);
        adapter.setController(comicsApp.getController());
        readerView.setAdapter(adapter);
        readerView.setmReaderViewTapListener(this);
        updateReadBackground();
        // The saved scale is floored at 1.0, so a stored 0.8 or an unset 0 both start at 1.0,
        // anchored at the top-left.
        float scale = Math.max(readInfo.getLastScale(), 1.0f);
        readerView.setScale(scale, new Point(0, 0), 0);
        int lastMode = readInfo.getLastMode();
        // The saved display mode is restored before the saved page is scrolled to.
        readerView.changeDisplayMode(lastMode);
        scrollToPage(readInfo.getPageIndex());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (menuView != null) {
            menuView.hideAllMenu();
        }
        hidePopupMenu();
        int rotation = getScreenOrientation();
        readerView.setOrientation(rotation);
    }

    final View.OnClickListener clickListener = new ComicsReadClickListener(this);

    /**
     * Opening settings hides the menu and drops the force-not-fullscreen flag. The popup's
     * page-direction toggle then matches the view, where display mode 1 is horizontal.
     */
    final void showSettingWindow() {
        if (!settingsPopup.isShowing()) {
            menuView.hideAllMenu();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            settingsPopup.show(rootLayout);
            settingsPopup.setHorizontalPage(readerView.getCurrentDisplayMode() == 1);
        }
    }

    /**
     * Does nothing if mode 1 is already active. Otherwise it switches, logs one horizontal flip
     * setting and closes the popup.
     */
    final void changeToHorizontalPage() {
        if (readerView.getCurrentDisplayMode() != 1) {
            settingsPopup.setHorizontalPage(true);
            readerView.changeDisplayMode(1);
            statistics.addData("flipPdfPage", "crossNum", "1", "operateTime",
                    String.valueOf(System.currentTimeMillis()));
            settingsPopup.hide();
        }
    }

    /**
     * The vertical counterpart uses display mode 0 and logs a vertical flip setting instead.
     */
    final void changeToVerticalPage() {
        if (readerView.getCurrentDisplayMode() != 0) {
            settingsPopup.setHorizontalPage(false);
            readerView.changeDisplayMode(0);
            statistics.addData("flipPdfPage", "verticalNum", "1", "operateTime",
                    String.valueOf(System.currentTimeMillis()));
            settingsPopup.hide();
        }
    }

    /**
     * The orientation field is updated before toggleMenu and the menu change, and only then is the
     * rotation requested. The call is skipped when already in portrait.
     */
    final void changeToPortrait() {
        if (getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
            toggleMenu();
            menuView.ChangeOrientation(orientation);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    final void changeToLandscape() {
        if (getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 2;
            toggleMenu();
            menuView.ChangeOrientation(orientation);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void hidePopupMenu() {
        if (settingsPopup != null) {
            if (settingsPopup.isShowing()) {
                settingsPopup.hide();
            }
        }
    }

    final SeekBar.OnSeekBarChangeListener seekBarListener = new ComicsReadSeekBarListener(this);

    @Override
    public boolean isMainMenuShow() {
        if (isMenuShow()) {
            needHideMenu();
            menuView.hideAllMenu();
            return true;
        }
        if (settingsPopup != null) {
            if (settingsPopup.isShowing()) {
                settingsPopup.hide();
                return true;
            }
        }
        return false;
    }

    final int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    final BaseReader.AbortCallback abortCallback = new ComicsReadAbortListener(this);

    /**
     * Pending messages are cleared before finishing, and the read is flagged as a normal exit in
     * the config.
     */
    final void exitRead() {
        cancelPendingMessages();
        finish();
        ReadConfig.getConfig().setIsReadNormalExit(true);
    }

    /**
     * Once set by abortLoading it is never cleared in this class, so the menu cannot be opened
     * again afterwards.
     */
    private boolean aborted = false;
	

    @Override
    public void onTapMainDocArea() {
        toggleMenu();
        hidePopupMenu();
    }

    @Override
    public void onDocMotion() {
        if (isMenuShow()) {
            needHideMenu();
            menuView.hideAllMenu();
        }
        hidePopupMenu();
    }

    @Override
    public void onHit(BasePdfReaderView.Hit item) {
    }

    @Override
    public void onMoveToChild(int pageNumber) {
    }

    @Override
    public void onTapMarkArea(int index) {
        boolean mark = !PdfMarkPages.getHandle().isMark(index);
        comicsApp.getController().addOrDeleteMark(mark, index);

        if (mark) {
            statistics.addData("pdfAddLable", "operateTime", String.valueOf(System.currentTimeMillis()));
        }
    }

}
