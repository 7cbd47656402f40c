package com.dangdang.reader.dread.core.epub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.dangdang.reader.R;
import com.dangdang.reader.cloud.MarkNoteManager;
import com.dangdang.reader.cloud.ReadTimeInfoUtil;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.dread.BookCorrectActivity;
import com.dangdang.reader.dread.BookNoteActivity;
import com.dangdang.reader.dread.GalleryViewActivity;
import com.dangdang.reader.dread.ReadActivity;
import com.dangdang.reader.dread.buy.BuyInfoManager;
import com.dangdang.reader.dread.config.DictConfig;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.base.BasePageView;
import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.core.base.BaseReaderController;
import com.dangdang.reader.dread.core.base.BaseReaderWidget;
import com.dangdang.reader.dread.core.base.GoToParams;
import com.dangdang.reader.dread.core.base.IEpubPageView.DrawingType;
import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.core.base.IEpubReaderController.GoToType;
import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.core.base.IReaderController.DDirection;
import com.dangdang.reader.dread.core.base.IReaderController.DPageIndex;
import com.dangdang.reader.dread.core.base.IReaderController.ReadStatus;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.core.base.RenderTargets;
import com.dangdang.reader.dread.core.base.TextSelectionCursor;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.data.ParagraphText;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.PageRange;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.dread.format.epub.BookHost;
import com.dangdang.reader.dread.format.epub.ClickResult;
import com.dangdang.reader.dread.format.epub.EpubBaseReader;
import com.dangdang.reader.dread.format.BaseFormatBook.TaskRequest;
import com.dangdang.reader.dread.format.txt.TxtChapter;
import com.dangdang.reader.dread.holder.CrossPageHelper;
import com.dangdang.reader.dread.holder.MediaHolder;
import com.dangdang.reader.dread.holder.SearchHolder;
import com.dangdang.reader.dread.holder.TipManager;
import com.dangdang.reader.dread.holder.TtsController;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.dread.jni.EpubWrap;
import com.dangdang.reader.dread.service.DictDownloadService;
import com.dangdang.reader.dread.util.DictManager;
import com.dangdang.reader.dread.view.ReflowTipDialog;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.CheckBoxDialog;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.tts.TtsManager;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.MemoryStatus;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class EpubReadController extends BaseReaderController
{
    /**
     * Platform double-tap interval in milliseconds. onFingerSingleTap ignores an image tap, or a
     * page-turn tap, that arrives sooner than this after the last image tap.
     */
    protected static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    protected Context context;

    /**
     * Starts at 1.0 and is replaced in the constructor by the screen density. It scales the fixed
     * sizes used below: the 25 handle hit range and the 55 by 50 bookmark corner.
     */
    protected float density = 1.0f;

    /**
     * Copied from ReadConfig in initReadSize and read again by onSizeChange. Tap zones in thirds,
     * the bookmark corner and the clamp on the floating window's search band all use these values.
     */
    protected int readWidth, readHeight; // 屏幕宽高

    // logic
    protected Chapter currentChapter;
    /**
     * Valid values run from 1 to getCurrentChapterPageCount(). isFirstPageInChapter compares
     * against 1 and isLastPageInChapter against the page count, so 0 never marks a real page.
     */
    protected int currentPageIndex = 1; // start from 1
    /**
     * First and last element index of the page on screen, set by onScrollingEnd, showPage and
     * setCurrentPageRange. It stays null until a page is shown, and handleNoteClick,
     * getTtsStartIndex, isPageEnd and highlightTtsParagraph read it without a null check.
     */
    protected PageRange currentPageRange;
    
    /**
     * Element range of the whole current chapter, refreshed by updateChapterIndexRange.
     * isChapterTtsFinished compares against its end and treats a null range as not finished.
     */
    protected PageRange chapterRange; // 章初始化时存储
    
    /**
     * While the current chapter equals this one, updateChapterIndexRange leaves chapterRange
     * untouched.
     */
    protected Chapter initChapter;

    /**
     * Which selection handle the finger is dragging right now. onFingerMove and onFingerRelease
     * take the handle-drag branch only when it is not None.
     */
    protected TextSelectionCursor cursor = TextSelectionCursor.None;  // 选择的手势初始化为没有
    /**
     * Holds the two handle points created by the last long press, in the order left, right.
     */
    protected Point selectionPoints[] = new Point[2];
    /**
     * View coordinates of the two selection handles. Both being null means there is no selection
     * (isSelectedStatus). After a drag the left point may come later in the text than the right
     * one, so getSortedCursorPoints and onFingerRelease reorder them before use.
     */
    protected Point leftCursorPoint;
    protected Point rightCursorPoint;

    /**
     * Cleared on long press and set once the finger moves afterwards.
     * onFingerReleaseAfterLongPress then saves the selection as a note at once instead of opening
     * the floating menu.
     */
    protected boolean longPressMoved = false;

    /**
     * When false, onFingerMoveAfterLongPress never treats an edge drag as a page cross.
     */
    protected boolean canCross = true;
    /**
     * Tracks selections that run across a page edge: how long the finger has stayed at the edge,
     * the cross direction, the start and end page, and the element indexes picked at the long
     * press. It is re-initialised on size change and on reset().
     */
    protected CrossPageHelper crossPageHelper;

    protected RenderTargets readerWidget;
    protected DictionaryPopup globalWindow;

    protected ReaderAppBase readerApp;
    protected BookHost epubBookManager;
    protected EpubControllerWrapper controllerWrapper;
    protected MarkNoteManager markNoteManager;
    protected MediaHolder mediaHolder;
    /**
     * Path of the audio or video clicked last. Clicking a different one first stops the inner
     * media; stopMedia(true) clears this path.
     */
    protected String mediaPath;

    /**
     * Text of the last selection, or the source text of the note tapped last. Dictionary lookup,
     * startBookCorrect and startBookNote read it, and for book type 4 getSelectedTextWithPara
     * returns it as is.
     */
    protected String selectedText = "";
    /**
     * Lower and upper element bounds of the last finished selection. startBookCorrect and
     * startBookNote send them as startindex and endindex.
     */
    protected BaseJniWarp.ElementIndex startElementIndex = new BaseJniWarp.ElementIndex();
    protected BaseJniWarp.ElementIndex endElementIndex = new BaseJniWarp.ElementIndex();

    /**
     * Becomes TTS in startTTS and returns to Read in stopTTS. isTtsSpeaking also needs ttsManager
     * to exist, so gestures are blocked only after speech has been set up.
     */
    protected IReaderController.ReadStatus readStatus = ReadStatus.Read;

    /**
     * Note picked by the last tap in handleNoteClick. startBookNote(false) fills the edit screen
     * from it.
     */
    protected BookNote currentNote;

    /**
     * Updated only when a tap hits an image. The page-turn branch of onFingerSingleTap also
     * compares against it.
     */
    protected long lastClickTime;

    /**
     * Colour passed to every selection drawing and to addNote, and sent as expcolumn4 when a new
     * note is opened.
     */
    int drawLineColor = 0;

    /**
     * Created lazily by startTTSInner and null before that, which is why the stop and resume paths
     * check it.
     */
    protected TtsController ttsManager;

    /**
     * Time of the last plan progress update. updateCurrentPageReadPlanInfo derives the seconds
     * spent on the page from it, then resets it to now.
     */
    private long lastReadTime = new Date().getTime();

    /**
     * density and the read size are read before anything else. The context field keeps the
     * application context, which CrossPageHelper and the TTS length calculation use, while
     * getContext() returns the reader app's Activity for dialogs and activity starts.
     */
    public EpubReadController(Context context) {
        density = DRUiUtility.getDensity();
        initReadSize();
        this.context = context.getApplicationContext();
        crossPageHelper = new CrossPageHelper(this.context);
    }

    private void initReadSize() {
        ReadConfig config = ReadConfig.getConfig();
        readWidth = config.getReadWidth();
        readHeight = config.getReadHeight();
    }

    /**
     * Re-measures after a layout change: the cross-page helper and the read size are rebuilt, and
     * an open popup is closed. globalWindow must already be set.
     */
    @Override
    public void onSizeChange() {
        crossPageHelper.reInit(context);
        initReadSize();
        if (globalWindow.isShowingWindow()) {
            hideWindow();
        }
    }

    /**
     * Holds the controller only through a weak reference, so queued delayed messages do not keep
     * it reachable. A message that arrives after the controller is gone is dropped. Message 1
     * speaks the next paragraph, 2 restarts speech through startTTSInner, and 3 highlights the
     * ParagraphText carried in msg.obj. Any exception is printed and swallowed, so a failing TTS
     * step does not escape the message loop.
     */
    private static final class ReaderHandler extends Handler {
        private final WeakReference<EpubReadController> controller;
        ReaderHandler(EpubReadController controller) {
            this.controller = new WeakReference<EpubReadController>(controller);
        }
        public final void handleMessage(android.os.Message msg) {
            EpubReadController epubReadController = this.controller.get();
            if(null == epubReadController)
                return;
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1: {
                        epubReadController.speakCurrentChapter();
                        break;
                    }
                    case 2: {
                        epubReadController.startTTSInner();
                        break;
                    }
                    case 3: {
                        // A highlight message without a paragraph is only logged.
                        if(msg.obj == null){
                            epubReadController.printLogE(" msg highlight text == null ");
                            return;
                        }
                        epubReadController.highlightTtsParagraph(epubReadController.getCurrentChapter(), (ParagraphText) msg.obj);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * controller, so the delayed TTS steps run on that thread.
     */
    protected Handler handler = new ReaderHandler(this);


    /**
     * Forward scrolling is refused only in the last chapter and only when the page index has
     * reached the page count; backward scrolling is refused only in the first chapter on page 1.
     * For example, with 12 pages in the last chapter, page 12 shows the last-page toast and
     * returns false, while page 11 may scroll. A null current chapter always returns false.
     */
    @Override
    public boolean canScroll(DPageIndex pageIndex) {
        int chapterPageCount = getCurrentChapterPageCount();
        int pageIndexInChapter = getCurrentPageIndexInChapter();
        boolean canScroll = true;
        Chapter chapter = currentChapter;
        LogM.i(getClass().getSimpleName(), "jdoe canScroll 0 mCurrentHtml.path = " + chapter + ", CurrentPageRange = "
                + getCurrentPageRange() + ", CurrentPageIndexInChapter = " + pageIndexInChapter
                + ", chapterPageCount = " + chapterPageCount + ", pageIndex = " + pageIndex);
        if (chapter != null) {
            if (pageIndex == DPageIndex.Next) {
                if (isLastChapter(chapter)) {
                    if (isLastPageInChapter()) {
                        printLog(" last page in book ");
                        showToast(R.string.reader_lastpage);
                    }
                    if (pageIndexInChapter >= chapterPageCount) {
                        canScroll = false;
                    }
                }
            } else if (pageIndex == DPageIndex.Previous) {
                if (isFirstChapter(chapter)) {
                    if (isFirstPageInChapter()) {
                        printLog(" first page in book ");
                        showToast(R.string.reader_firstpage);
                    }
                    if (pageIndexInChapter <= 1) {
                        canScroll = false;
                    }
                }
            }
            // Only a scroll that passes the book-edge test is checked against the daily plan. A
            // non-zero result (-1 before the start, 1 after the end) opens the buy dialog and
            // blocks the scroll.
            if (canScroll) {
                int planState = isOutPlanRange(pageIndex);
                if (planState != 0) {
                    showTrainingBuyDialog(planState);
                    canScroll = false;
                }
            }
            return canScroll;
        }

        return false;
    }

    public void setCanCross(boolean canCross) {
        this.canCross = canCross;
    }

    // 当前章总页数
    public int getChapterPageCount(Chapter chapter) {
        // Returns 0 for a null chapter, which happens when isOutPlanRange asks for the previous
        // chapter from the first one.
        if (chapter != null) {
            return getCWrapper().getChapterPageCount(chapter);
        }
        return 0;
    }

    public int getCurrentChapterPageCount() {
        if (currentChapter != null) {
            return getCWrapper().getChapterPageCount(currentChapter);
        }
        return 0;
    }

    /**
     * Returns 0 unless plan type is 1. It works out which chapter and page the move would land on
     * and hands that to isOutPlanRange(Chapter, int). Previous from page 1 goes to the last page
     * of the previous chapter; Next from the last page goes to page 1 of the next chapter. For
     * example, page 5 of 5 with Next is tested as page 1 of the next chapter. A missing neighbour
     * chapter gives null, and the delegate returns 0 for it.
     */
    public int isOutPlanRange(DPageIndex pageIndex) {
        if (getReadInfo().getPlanType() != 1) {
            return 0;
        }
        int chapterPageCount = getCurrentChapterPageCount();
        int pageIndexInChapter = getCurrentPageIndexInChapter();
        Chapter chapter = getCurrentChapter();
        if (chapter == null) {
            return 0;
        }
        int pi = 1;
        switch (pageIndex) {
            case Current:
                pi = pageIndexInChapter;
                break;
            case Previous:
                boolean canScroll1 = pageIndexInChapter <= 1;
                pi = canScroll1 ? 0 : pageIndexInChapter - 1;
                if (canScroll1) {
                    Chapter prevChapter = getPrevOrNextChapter(DPageIndex.Previous, getCurrentChapter());
                    chapter = prevChapter;
                    pi = getChapterPageCount(chapter);
                }
                break;
            case Next:
                boolean canScroll2 = pageIndexInChapter >= chapterPageCount;
                pi = canScroll2 ? 1 : pageIndexInChapter + 1;
                if (canScroll2) {
                    Chapter nextChapter = getPrevOrNextChapter(DPageIndex.Next, getCurrentChapter());
                    chapter = nextChapter;
                }
                break;
            default:
                pi = pageIndexInChapter;
                break;
        }
        return isOutPlanRange(chapter, pi);
    }


    /**
     * Tests the page being left, not the target page, against the day's boundaries; it only acts
     * when plan type is 1 and the host is an EpubBaseReader. isCurrentLast moves the blocking
     * point by one page. With false, Previous is blocked already on the start element's page (pi
     * <= start page) and Next on the end element's page. With true, only strictly beyond. For
     * example, with the start element on page 3, standing on page 3 and going back returns true
     * for false and false for true.
     */
    public boolean isOutPlanRange(DPageIndex pageIndex, boolean isCurrentLast) {
        BookInfo2 readInfo = getReadInfo();
        if (readInfo.getPlanType() != 1) {
            return false;
        }
        if (!(epubBookManager instanceof EpubBaseReader)) {
            return false;
        }
        Chapter chapter = getCurrentChapter();
        if (chapter == null) {
            return false;
        }
        int index = getChapterIndex(chapter);
        int pi = getCurrentPageIndexInChapter();
        int chapterPageCount = getCurrentChapterPageCount();
        // A chapter wholly before the start blocks only backward moves, and one wholly after the
        // end blocks only forward moves.
        if (readInfo.getDayReadStartChapterIndex() > index && pageIndex == DPageIndex.Previous) {
            return true;
        } else if (readInfo.getDayReadEndChapterIndex() < index && pageIndex == DPageIndex.Next) {
            return true;
        } else {
            if (readInfo.getDayReadStartChapterIndex() == index) {
                int tempPi =
                        ((EpubBaseReader)epubBookManager).getPageIndexInChapter(chapter, readInfo.getDayReadStartElementIndex());
                if (isCurrentLast && pi < tempPi && pageIndex == DPageIndex.Previous) {
                    return true;
                } else if (!isCurrentLast && pi <= tempPi && pageIndex == DPageIndex.Previous) {
                    return true;
                }

            }
            if (readInfo.getDayReadEndChapterIndex() == index) {
                // An end element index of -1 means the whole end chapter is allowed, so Next is
                // blocked only on its last page.
                if (readInfo.getDayReadEndElementIndex() == -1) {
                    if (!isCurrentLast && pi >= chapterPageCount && pageIndex == DPageIndex.Next) {
                        return true;
                    }
                } else {
                    int tempPi =
                            ((EpubBaseReader)epubBookManager).getPageIndexInChapter(chapter, readInfo
                                    .getDayReadEndElementIndex());
                    if (!isCurrentLast && pi >= tempPi && pageIndex == DPageIndex.Next) {
                        return true;
                    } else if (isCurrentLast && pi > tempPi && pageIndex == DPageIndex.Next) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 进入范围起始位置： -1 - 起始位置前
     *
     * 进入范围结束位置： 1 - 结束位置后
     */
    public int isElementOutPlanRange(Chapter chapter, int elementIndex, boolean isCurrentLast) {
        int ret = 0;
        BookInfo2 readInfo = getReadInfo();
        if (!(readInfo.getPlanType() == 1 || isCurrentLast)) {
            return 0;
        }
        if (!(epubBookManager instanceof EpubBaseReader)) {
            return 0;
        }
        int index = getChapterIndex(chapter);
        if (readInfo.getDayReadStartChapterIndex() > index) {
            ret = -1;
        } else if (readInfo.getDayReadEndChapterIndex() < index) {
            ret = 1;
        } else {
            if (readInfo.getDayReadStartChapterIndex() == index) {
                int tempPi =
                        epubBookManager.getPageIndexInChapter(chapter, readInfo.getDayReadStartElementIndex());
                int elemPi = epubBookManager.getPageIndexInChapter(chapter, elementIndex);
                if (elemPi < tempPi) return -1;
            }
            if (readInfo.getDayReadEndChapterIndex() == index) {
                if (readInfo.getDayReadEndElementIndex() != -1) {
                    int tempPi =
                            epubBookManager.getPageIndexInChapter(chapter, readInfo.getDayReadEndElementIndex());
                    int elemPi = epubBookManager.getPageIndexInChapter(chapter, elementIndex);
                    if (elemPi > tempPi) return 1;
                }
            }
        }
        return ret;
    }

    /**
     * 进入范围起始位置： -1 - 起始位置前
     *
     * 进入范围结束位置： 1 - 结束位置后
     *
     * @param pageIndex
     *            当前章节内页码
     */
    public int isOutPlanRange(Chapter chapter, int pageIndex) {
        BookInfo2 readInfo = getReadInfo();
        if (readInfo.getPlanType() == 0) {
            return 0;
        }
        if (!(epubBookManager instanceof EpubBaseReader)) {
            return 0;
        }
        if (chapter == null) {
            return 0;
        }
        int index = getChapterIndex(chapter);
        int chapterPageCount = getCurrentChapterPageCount();
        if (readInfo.getDayReadStartChapterIndex() > index) {
            return -1;
        } else if (readInfo.getDayReadEndChapterIndex() < index) {
            return 1;
        } else {
            if (readInfo.getDayReadStartChapterIndex() == index) {
                int tempPi =
                        ((EpubBaseReader)epubBookManager).getPageIndexInChapter(chapter, readInfo.getDayReadStartElementIndex());
                if (pageIndex < tempPi)
                    return -1;
            }
            if (readInfo.getDayReadEndChapterIndex() == index) {
                if (readInfo.getDayReadEndElementIndex() == -1) {
                    return 0;
                } else {
                    int tempPi =
                            ((EpubBaseReader)epubBookManager).getPageIndexInChapter(chapter, readInfo.getDayReadEndElementIndex());
                    // In the last chapter, when the end element sits on the second-to-last page,
                    // the final page is still allowed. For example, with 10 pages and the end
                    // element on page 9, page 10 gives 0. In any other chapter the same case gives
                    // 1.
                    if (isLastChapter(chapter) && tempPi == chapterPageCount - 1 && pageIndex == chapterPageCount) {
                        return 0;
                    } else if (pageIndex > tempPi) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 跳转范围检查，包括GoTo跳转 跳转之前调用
     */
    final boolean checkPlanRange(Chapter chapter, int pageIndex) {
        boolean canGo = true;
        updateCurrentPageReadPlanInfo();

        if (getReadInfo().getPlanType() == 1) {
            int out = isOutPlanRange(chapter, pageIndex);
            if (out != 0) {
                showTrainingBuyDialog(out);
                canGo = false;
            }
        }
        return canGo;
    }

    /**
     * Toasts go through the reader app's function dispatcher rather than straight to the platform.
     */
    public final void showToast(final int resId) {
        doFunction("function.code.showtoast", resId);
    }

    /** 滚动到下一页或上一页结束 调用 */
    @Override
    public void onScrollingEnd(DPageIndex pageIndex) {
        printLog(" onScrollingEnd " + pageIndex);
        int currChapterPageCount = getCurrentChapterPageCount();
        int currPi = getCurrentPageIndexInChapter();
        Chapter currChapter = getCurrentChapter();
        boolean nextChapter = false, prevChapter = false;
        int out = isOutPlanRange(pageIndex);
        if (out != 0) {
            return;
        }
        switch (pageIndex) {
            case Next:
                updateCurrentPageReadPlanInfo();
                // Example: on page 7 of 7, nextChapter is true and currPi stays 7 here; it is set
                // to 1 once the next chapter is loaded below.
                nextChapter = currPi >= currChapterPageCount;
                if (currPi < currChapterPageCount) {
                    currPi = nextChapter ? 1 : currPi + 1;
                } else {
                    printLog("jdoe pageIndexInChapter !< currentChapterPageCount ");
                }
                if (nextChapter) {
                    // The chapter moves before the page count is read again, so the count belongs
                    // to the new chapter. If there is no next chapter this gives null, and the
                    // range update below is skipped.
                    currentChapter = getPrevOrNextChapter(DPageIndex.Next, getCurrentChapter());
                    showBuyInfoIfNotBought(currentChapter);
                    currChapterPageCount = getCurrentChapterPageCount();
                    currPi = 1;
                }
                break;
            case Previous:
                updateCurrentPageReadPlanInfo();
                prevChapter = currPi <= 1;
                if (currPi > 1) {
                    currPi = prevChapter ? currChapterPageCount : currPi - 1;
                } else {
                    printLog("jdoe pageIndexInChapter !>1 ");
                }
                if (prevChapter) {
                    currentChapter = getPrevOrNextChapter(DPageIndex.Previous, getCurrentChapter());
                    showBuyInfoIfNotBought(currentChapter);
                    currChapterPageCount = getCurrentChapterPageCount();
                    currPi = currChapterPageCount;
                }
                break;
        }
        // Must be set before updateTodayReadProgressRate, which reads the current page index.
        currentPageIndex = currPi;

        updateTodayReadProgressRate();

        currChapter = getCurrentChapter();
        printLog("jdoe <-- onScrollingEnd 0 --> pageIndex=" + pageIndex + ", currPi=" + currPi
                + ", currentChapterPCount=" + currChapterPageCount + ", nextChapter = " + nextChapter
                + ", prevChapter = " + prevChapter + ", getCurrentHtml() = " + currChapter);
        if (currChapter != null) {
            PageRange pr;
            // Evaluated after the chapter and page have moved. On the last page of a book flagged
            // by isDangEpubBook, the page range is taken from the page before it.
            boolean lastPageInBook = isDangEpubBook() && isLastPageInBook();
            int gotoPi = lastPageInBook ? currPi - 1 : currPi;
            pr = getPageRange(currChapter, gotoPi);
            if (pr != null) {
                currentPageRange = pr;
                recordReadProgress(currChapter, pr.getStartIndexToInt());
            }
            updateChapterIndexRange();
        }

        // Hides the audio popup and drops the last media entry but keeps mediaPath, so the same
        // media can be reopened.
        stopMedia(false);

        printLog("jdoe <-- onScrollingEnd last ");

        showAnswerGuide();
    }

    /**
     * Does nothing when there is no current chapter. Otherwise stores the first and last element
     * index of the current chapter unless it is initChapter.
     */
    protected void updateChapterIndexRange() {
        if (updateCurrentPageCanOption()) {
            if (!getCurrentChapter().equals(initChapter)) {
                Chapter currentChapter1 = getCurrentChapter();
                PageRange ipr = getEpubBM().getChapterStartAndEndIndex(currentChapter1);
                printLog(" initChapterIndexRange " + ipr);
                chapterRange = ipr;
            }
        }
    }

    protected final boolean isDangEpubBook() {
        return getReadInfo().isDangEpub();
    }

    /**
     * Saves elementIndex as the read position every time, but updates the chapter index and
     * chapter only when the chapter changed. On the last page of the book it also records finish
     * statistics and appends a start/end entry ending now to the read-time info. When the read
     * info has no read time yet, the shelf record's total time is used as the starting text. The
     * result is stored both in the read info and through ShelfBookDao2.
     */
    protected final void recordReadProgress(Chapter chapter, int elementIndex) {
        if (chapter != null) {
            BookInfo2 readInfo = getReadInfo();
            readInfo.setElementIndex(elementIndex);
            if (chapter != null && !chapter.equals(readInfo.getReadChapter())) {
                readInfo.setChapterIndex(getChapterIndex(chapter));
                readInfo.setReadChapter(chapter);
            }

            if (isLastPageInBook()) {

                Activity ctx = readerApp.getContext();
                if (ctx instanceof ReadActivity) {
                    ((ReadActivity)ctx).addFinishReadStatistics();
                }

                String readTime;
                readTime = getReadInfo().getReadTimeInfo();
                ShelfBookDao2 dao = ShelfBookDao2.getInstance(getContext());
                long d = System.currentTimeMillis();
                if (Utils.isStringEmpty(readTime)) {
                    ShelfBook shelfBook = dao.getShelfBookById(getReadInfo().getDefaultPid());
                    if (shelfBook != null) {
                        readTime = shelfBook.getTotalTime();
                    }
                }
                readTime = ReadTimeInfoUtil.writeStartEndTimeToReadTimeInfo(readTime, 0L, d);
                getReadInfo().setReadTimeInfo(readTime);
                dao.updateBookReadTime(getReadInfo().getDefaultPid(), readTime);
            }
        }
    }

    /**
     * 手指按下 显示光标
     */
    @Override
    public boolean onFingerPress(int x, int y) {
        printLog(" onFingerPress " + x + ", " + y);
        int yRange = (int)(density * 25);
        ReadConfig config = ReadConfig.getConfig();
        TextSelectionCursor findCursor =
                findSelectionCursor(x, y, config.getLineWordNum() <= config.getMinLineWord() ? 2 * yRange
                        : yRange);
        if (findCursor != TextSelectionCursor.None) {
            moveCursor(findCursor, x, y);
            hideWindow();
        } else if (!isSelectedStatus() && !globalWindow.isShowingWindow()) {
            readerWidget.startManualScrolling(x, y, DDirection.LeftToRight);
        }
        return true;
    }

    /**
     * The handle targets are shifted down by half the font size, and the right one also right by a
     * full font size, before measuring. The nearer handle wins, with ties going to the left one,
     * and it is returned only if it lies within dY. For example, distances of 30 to the left and
     * 10 to the right with dY 25 give Right.
     */
    public TextSelectionCursor findSelectionCursor(int x, int y, int dY) {
        if (leftCursorPoint != null && rightCursorPoint != null) {
            // 放大区域
            float fontSize = ReadConfig.getConfig().getFontSize();
            Point leftCusor = new Point(leftCursorPoint);
            leftCusor.y += fontSize / 2;
            Point rightCusor = new Point(rightCursorPoint);

            rightCusor.x += fontSize;
            rightCusor.y += fontSize / 2;

            int distToLeftCusor = EpubReadController.distanceToCursor(x, y, leftCusor);
            int distToRightCusor = EpubReadController.distanceToCursor(x, y, rightCusor);

            TextSelectionCursor find = TextSelectionCursor.None;
            if (distToRightCusor < distToLeftCusor)
                find = distToRightCusor <= dY ? TextSelectionCursor.Right : TextSelectionCursor.None;
            else
                find = distToLeftCusor <= dY ? TextSelectionCursor.Left : TextSelectionCursor.None;
            return find;
        }
        return TextSelectionCursor.None;
    }

    /**
     * Gives the larger of the horizontal and vertical gaps between the point and a box. The box is
     * cursor width wide, centred on cursor.x, and runs from cursor.y down by the cursor height; a
     * point inside it gives 0. For example, with width 20, height 40, cursor (100,200) and point
     * (115,250): dX is 115-110=5, dY is 250-240=10, and the result is 10.
     */
    private static int distanceToCursor(int x, int y, Point cursor) {
        int dX, dY;
        int cursorHalfWidth = TextSelectionCursor.getWidth() / 2;
        if (x < cursor.x - cursorHalfWidth) {
            dX = cursor.x - cursorHalfWidth - x;
        } else if (x > cursor.x + cursorHalfWidth) {
            dX = x - cursor.x - cursorHalfWidth;
        } else {
            dX = 0;
        }
        int cursorHeight = TextSelectionCursor.getHeight();
        if (y < cursor.y) {
            dY = cursor.y - y;
        } else if (y > cursor.y + cursorHeight) {
            dY = y - cursor.y - cursorHeight;
        } else {
            dY = 0;
        }
        return Math.max(dX, dY);
    }

    /**
     * 手指滑动 如果是选择文本 则选择 或者正常滑屏
     */
    @Override
    public boolean onFingerMove(int x, int y) {
        if (isTtsSpeaking()) {
            printLog(" onFingerMove speaking ");
            return false;
        }
        if (isVideoShow())
            resetVedioView();
        if (cursor != TextSelectionCursor.None) {
            boolean isHorizontalCross = isHorizontalCross(x, y);
            if (isHorizontalCross) {
                crossPage(x, y, DrawingType.Shadow);
            } else {
                crossPageHelper.resetStartCrossTime();
                moveCursor(cursor, x, y);
                Point left = new Point(leftCursorPoint.x, leftCursorPoint.y);
                Point right = new Point(rightCursorPoint.x, rightCursorPoint.y);
                // The sign of the index difference tells which point comes first in the text. Both
                // points are pulled 2 px inward along the selection before the rectangles are
                // asked for; a zero difference leaves them as they are.
                int length = indexDistance(left, right);
                if (length > 0) {
                    right.x += 2;
                    left.x -= 2;
                } else if (length < 0) {
                    right.x -= 2;
                    left.x += 2;
                }
                Rect selectedRects[] = getSelectedRects(left, right);
                if (!Utils.isArrEmpty(selectedRects)) {
                    boolean isMaxCross = crossPageHelper.isMaxCross();
                    boolean isResetPrevDrawing;
                    boolean isResetNextDrawing;
                    // After the selection has crossed a page, only the drawing on the side it
                    // crossed toward is reset (the next page when going forward). Otherwise both
                    // neighbours are reset.
                    if (isMaxCross) {
                        isResetPrevDrawing = !crossPageHelper.isForward();
                        isResetNextDrawing = !isResetPrevDrawing;
                    } else {
                        isResetNextDrawing = isResetPrevDrawing = true;
                    }
                    drawCurrentSelection(DrawingType.Shadow, leftCursorPoint, isResetPrevDrawing, rightCursorPoint,
                            isResetNextDrawing, new Point(x, y), selectedRects);
                }
            }

        } else {
            boolean selectedStatus = isSelectedStatus();
            boolean isWindowShowing = globalWindow.isShowingWindow();
            if (!selectedStatus && !isWindowShowing) {
                readerWidget.scrollManuallyTo(x, y);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first element index minus the second, as the host reports them for the two
     * points on the current page. A positive value means the first point lies later in the text.
     */
    private int indexDistance(Point start, Point end) {
        BaseJniWarp.ElementIndex indexs[] = epubBookManager.getSelectedStartAndEndIndex(currentChapter, this.currentPageIndex, start, end);
        return indexs[0].getIndex() - indexs[1].getIndex();
    }

    /**
     * 移动光标
     */
    private void moveCursor(TextSelectionCursor selectionCursor, int x, int y) {
        cursor = selectionCursor;
        setCursorPosition(selectionCursor, x, y);
    }

    /**
     * 设置光标位置
     */
    private void setCursorPosition(TextSelectionCursor position, int x, int y) {
        Point point = new Point(x, y);
        Rect[] rects = getSelectedRects(point, point);
        if (rects != null && rects.length > 0) {
            y = (rects[0].top + rects[0].bottom) / 2;
        }
        if (position == TextSelectionCursor.Left) {
            leftCursorPoint.x = x;
            leftCursorPoint.y = y;
        } else {
            rightCursorPoint.x = x;
            rightCursorPoint.y = y;
        }
    }

    /**
     * The finger target is always reset. The handle targets reset only as the caller asks, which
     * keeps drawings on neighbouring pages during a cross-page selection.
     */
    private void drawSelection(DPageIndex pageIndex, DrawingType drawType, Point leftCursor, boolean resetPrevDrawing,
            Point rightCursor, boolean resetNextDrawing, Point fingerPoint, Rect[] selectedRects) {
        RenderTargets.RenderTarget leftTarget = new RenderTargets.RenderTarget(resetPrevDrawing, leftCursor);
        RenderTargets.RenderTarget rightTarget = new RenderTargets.RenderTarget(resetNextDrawing, rightCursor);
        RenderTargets.RenderTarget fingerTarget = new RenderTargets.RenderTarget(true, fingerPoint);

        readerWidget.doDrawing(pageIndex, drawType, leftTarget, rightTarget, fingerTarget, selectedRects, drawLineColor);
    }

    private void drawCurrentSelection(DrawingType drawType, Point leftCursor, boolean resetPrevDrawing,
            Point rightCursor, boolean resetNextDrawing, Point fingerPoint, Rect[] selectedRects) {
        drawSelection(DPageIndex.Current, drawType, leftCursor, resetPrevDrawing, rightCursor, resetNextDrawing,
                fingerPoint, selectedRects);
    }


    /**
     * Finishes the current drawing at the finger point without resetting that point.
     */
    protected final void drawFinish2(DrawingType drawType, Point fingerPoint, boolean resetPrevDrawing,
            boolean resetNextDrawing) {
        RenderTargets.RenderTarget target = new RenderTargets.RenderTarget(false, fingerPoint);
        getReaderWidget().drawFinish(drawType, target, resetPrevDrawing, resetNextDrawing);
    }

    /**
     * 手指抬起 选择文本 或正常释放
     */
    @Override
    public boolean onFingerRelease(int x, int y, boolean submit) {
        if (isTtsSpeaking()) {
            printLog(" onFingerRelease tts Speaking ");
            return true;
        }
        printLog(" onFingerRelease " + x + ", " + y + "," + submit);
        if (cursor != TextSelectionCursor.None) {
            cursor = TextSelectionCursor.None;

            int length = indexDistance(leftCursorPoint, rightCursorPoint);
            if (length > 0) {
                Point temp = leftCursorPoint;
                leftCursorPoint = rightCursorPoint;
                rightCursorPoint = temp;
            }
            boolean isResetPrevDrawing;
            boolean isResetNextDrawing;
            boolean isMaxCross = crossPageHelper.isMaxCross();
            if (isMaxCross) {
                boolean isForward = crossPageHelper.isForward();
                isResetPrevDrawing = !isForward;
                isResetNextDrawing = !isResetPrevDrawing;
            } else {
                isResetPrevDrawing = isResetNextDrawing = false;
            }
            drawFinish2(DrawingType.Shadow, new Point(x, y), isResetPrevDrawing, isResetNextDrawing);
            BaseJniWarp.ElementIndex indexs[] = getSelectedIndexes();
            BaseJniWarp.ElementIndex start = indexs[0];
            BaseJniWarp.ElementIndex end = indexs[1];
            startElementIndex = BaseJniWarp.ElementIndex.min(start, end);
            endElementIndex = BaseJniWarp.ElementIndex.max(start, end);
            selectedText = getSelectedText(startElementIndex, endElementIndex);
            showFloatingWindow(x, y, true, true, isDangEpubBook(), -1);
            lookupWord(x, y, selectedText);
        } else {
            if (isSelectedStatus()) {
                repaintSync(true, true);

            }
            resetLeftAndRightPoint();
            if (globalWindow.isShowingWindow()) {
                hideWindow();
            } else {
                getReaderWidget().scrollRelease(x, y, submit);
            }
        }
        crossPageHelper.resetStartCrossTime();
        return true;
    }

    /**
     * Indexes are asked on the page where a cross-page selection ended, or on the current page
     * otherwise. The sorted points are pulled 2 px inward first. After a cross, the end is widened
     * to the later or earlier index depending on direction, and the start is replaced by the index
     * recorded at the long press: the first one going forward, the second going back.
     */
    private BaseJniWarp.ElementIndex[] getSelectedIndexes() {
        int pageIndex = getCurrentPageIndexInChapter();
        int selectionStartPageIndex = crossPageHelper.isMaxCross() ? crossPageHelper.getEndPageIndexInChapter() : pageIndex;
        Point[] pressPoints = getSortedCursorPoints();
        Point left = pressPoints[0];
        Point right = pressPoints[1];
        left.x += 2;
        right.x -= 2;
        BaseJniWarp.ElementIndex indexs[] = getSelectedIndexes(left, right, selectionStartPageIndex);
        if (crossPageHelper.isMaxCross()) {
            boolean isForward = crossPageHelper.isForward();
            if (isForward) {
                indexs[1] = BaseJniWarp.ElementIndex.max(indexs[0], indexs[1]);
            } else {
                indexs[1] = BaseJniWarp.ElementIndex.min(indexs[0], indexs[1]);
            }
            new BaseJniWarp.ElementIndex();
            BaseJniWarp.ElementIndex[] pressIndexes = crossPageHelper.getPressEmtIndexes();
            indexs[0] = crossPageHelper.isForward() ? pressIndexes[0] : pressIndexes[1];
        }
        return indexs;
    }

    protected final void resetCursor() {
        cursor = TextSelectionCursor.None;
    }

    @Override
    public void cancelOption(boolean isRefresh) {

        if (globalWindow.isShowingWindow()) {
            hideWindow();
        }
        if (isRefresh) {
            if (isSelectedStatus()) {
                clearSelection();
            } else {
                repaintSync(false, false);
            }
        }
    }

    /**
     * 手指单触 动作选择 选择文本 显示窗口 翻页
     */
    @Override
    public boolean onFingerSingleTap(int x, int y, long lastClickTime1) {
        printLog(" onFingerSingleTap " + x + ", " + y);
        boolean isShowingWindow = globalWindow.isShowingWindow();
        if (isShowingWindow) {
            SearchHolder.getHolder().resetCurrent();
            globalWindow.checkStopSearch();
            clearSelection();
            hideWindow();

        } else if (updateCurrentPageCanOption()) {
            if (isTtsSpeaking()) {
                printLog(" tts Speaking ");
                doFunction("function.code.operationmenu");
                return true;
            }
            Chapter chapter = getCurrentChapter();
            int pageIndex = getCurrentPageIndexInChapter();
            Point point = new Point(x, y);
            ClickResult result = getEpubBM().clickEvent(chapter, pageIndex, point);
            if (result.isClick()) {
                long tempClick = lastClickTime;
                lastClickTime = lastClickTime1;
                // lastClickTime1 is the caller's tap time. For example, if the timeout were 300
                // ms, image taps at 1000 and 1200 would open the gallery only for the first.
                if (lastClickTime1 - tempClick >= doubleTapTimeout) {

                    ClickResult.ImageResult imageResult = (ClickResult.ImageResult)result;
                    String mImagePath = imageResult.getImgPath();
                    String mImageDesc = imageResult.getImgDesc();
                    Rect mImageRect = imageResult.getImgRect();
                    int mBgColor = imageResult.getImgBgColor();

                    Intent intent = new Intent();
                    intent.setClass(getContext(), GalleryViewActivity.class);
                    intent.putExtra("keyGalleryUrl", new String[] { mImagePath });
                    intent.putExtra("keyGalleryRect", mImageRect);
                    intent.putExtra("keyImgDesc", new String[] { mImageDesc });
                    intent.putExtra("keyGalleryPageIndex", 0);
                    intent.putExtra("keyGalleryId", -1);
                    intent.putExtra("keyImgBgColor", mBgColor);
                    intent.putExtra("keyLandScape", ((EpubBaseReader)epubBookManager).isLandScape());
                    getContext().startActivity(intent);
                }
                return true;
            } else if (result.isInnerNote()) { // 注释
                ClickResult.NoteResult innerResult = (ClickResult.NoteResult)result;
                Rect r = innerResult.getImgRect();
                String pp = innerResult.getLabelContent();
                int startX = (r.left + r.right) / 2;
                int startY = r.bottom;
                globalWindow.showNoteWindow(startX, startY, pp, 2);
                return true;
            } else if (result.isOther()) {

                ClickResult.OtherResult innerResult = (ClickResult.OtherResult)result;
                if (innerResult.isBookInner()) {

                    Chapter toChapter;
                    // An empty href means the anchor is in the current chapter. The method returns
                    // true even when the href names no chapter.
                    if (TextUtils.isEmpty(innerResult.getHref())) {
                        toChapter = getCurrentChapter();
                    } else {
                        toChapter = getBook().getChapterByPath(innerResult.getHref());
                    }
                    if (toChapter != null) {
                        GoToParams params = new GoToParams();
                        params.setType(GoToType.Anchor);
                        params.setChapter(toChapter);
                        params.setAnchor(innerResult.getAnchor());
                        doFunction("function.code.gotopage.chapter", params);
                    } else {
                        printLogE(" InnerGoto href not exist ");
                    }
                    return true;
                } else if (innerResult.isToBrowser()) {
                    if (!TextUtils.isEmpty(innerResult.getHref())) {
                        doFunction("function.code.tobrowser", innerResult.getHref());
                        return true;
                    }
                }
            } else if (result.isAudio()) { // 声音
                ClickResult.MediaResult mediaResult = (ClickResult.MediaResult)result;
                String mediaPath = mediaResult.getPath();
                if (TextUtils.isEmpty(mediaPath)) {
                    showToast(R.string.data_error);
                    return true;
                }
                // A different media path first stops the previous media and forgets its path
                // before the new one is recorded.
                if (!TextUtils.isEmpty(this.mediaPath) && !mediaPath.equals(this.mediaPath)) {
                    stopMedia(true);
                }
                this.mediaPath = mediaPath;
                String localPath = getMediaLocalPath(mediaPath);
                printLog(" audip innerpath = " + mediaPath + "; localpath = " + localPath);
                Rect audioRect = mediaResult.getImgRect();
                boolean isHttp = mediaResult.isHttpUrl();
                globalWindow.showAudio(x, y, audioRect, mediaPath, localPath, getReadInfo().getEBookType(), isHttp);
                return true;
            } else if (result.isVideo()) { // 视频
                ClickResult.MediaResult mediaResult = (ClickResult.MediaResult)result;
                String mediaPath = mediaResult.getPath();
                if (TextUtils.isEmpty(mediaPath)) {
                    showToast(R.string.data_error);
                    return true;
                }
                if (!TextUtils.isEmpty(this.mediaPath) && !mediaPath.equals(this.mediaPath)) {
                    stopMedia(true);
                }
                this.mediaPath = mediaPath;
                String localPath = getMediaLocalPath(mediaPath);
                printLog(" Videoip innerpath = " + mediaPath + "; localpath = " + localPath);
                EpubPageView pageView = (EpubPageView)((BaseReaderWidget)getReaderWidget()).getCurrentView();
                // For online video: Wi-Fi plays at once. Mobile data plays if the user allowed it,
                // asks with a dialog if the user has not forbidden it, and only toasts if
                // forbidden. No network only toasts. Local video plays directly in the page view.
                if (mediaResult.isHttpUrl()) {
                    Activity context = getContext();
                    Rect mImageRect = mediaResult.getImgRect();
                    int mEBookType = getReadInfo().getEBookType();
                    boolean mIsHttp = mediaResult.isHttpUrl();
                    if (NetUtils.isWifiConnected(context)) {
                        playVideo(mImageRect, mediaPath, localPath, mEBookType, mIsHttp);
                        return true;
                    } else if (NetUtils.isMobileConnected(getContext())) {
                        ReadConfig.getConfig();
                        if (ReadConfig.getOnlineVideoUseMobile(getContext())) {
                            playVideo(mImageRect, mediaPath, localPath, mEBookType, mIsHttp);
                            return true;
                        } else {
                            ReadConfig.getConfig();
                            if (!ReadConfig.getOnlineVideoUseMobileForbid(getContext())) {
                                final CheckBoxDialog dialog = new CheckBoxDialog(getContext(), R.style.dialog_commonbg);
                                dialog.setOnLeftClickListener(new OnlineVideoForbidClickListener(this, dialog));
                                dialog.setOnRightClickListener(new OnlineVideoAllowClickListener(this, dialog, mImageRect, mediaPath,
                                        localPath, mEBookType, mIsHttp));
                                dialog.show();
                                return true;
                            } else {
                                showToast(R.string.online_video_forbid_mobile);
                                return true;
                            }
                        }
                    } else {
                        doFunction("function.code.showtoast", context.getString(R.string.play_video_no_net));
                        return true;
                    }
                } else {
                    pageView.playVideo(mediaResult.getImgRect(), mediaPath, localPath, getReadInfo().getEBookType(), mediaResult
                            .isHttpUrl());
                    return true;
                }
            } else if (result.isCoverRect()) {
                return true;
            }
            // Taps in the top-right corner, 55 by 50 density-scaled pixels, toggle the bookmark
            // for this page. For example, at density 2 and readWidth 1080 the corner is x > 970
            // and y < 100.
            float alertW = density * 55;
            float alertH = density * 50;
            if (readWidth - x < alertW && y < alertH) {
                // Toggling is disabled only on the last page of a book flagged by isDangEpubBook.
                boolean enable = isDangEpubBook() ? isLastPageInBook() ? false : true : true;
                if (enable) {
                    int chapterIndex = getChapterIndex(getCurrentChapter());
                    PageRange pr = getCurrentPageRange();
                    int start = pr.getStartIndexToInt();
                    int end = pr.getEndIndexToInt();

                    // The mark is matched by book id, mod version, bought flag, chapter index and
                    // the page's element range. Each toggle also records a statistics event with
                    // the current time.
                    boolean exist = markNoteManager.checkMarkExist(getReadInfo().getDefaultPid(), getReadInfo().getEpubModVersion(),
                            getReadInfo().isBoughtToInt(), chapterIndex, start, end);
                    final DDStatisticsService dataService = DDStatisticsService.getDDStatisticsService(getContext());
                    if (exist) {
                        getReaderApp().doFunction("function.code.removemark");
                        dataService.addData("delLableInReading", "referType", "rightPage",
                                "operateTime", System.currentTimeMillis() + "");
                    } else {
                        getReaderApp().doFunction("function.code.addmark");
                        dataService.addData("addLableInReading", "referType", "rightPage",
                                "operateTime", System.currentTimeMillis() + "");
                    }
                }
            } else {
                // Note taps take priority. A page turn happens only if the tap does not follow the
                // last image tap within the double-tap timeout; it also resets video and leaves
                // inner media playing.
                boolean handle = handleNoteClick(x, y, result);
                if (!handle) {
                    if (lastClickTime1 - lastClickTime >= doubleTapTimeout) {
                        if (isVideoShow())
                            resetVedioView();
                        String pageTurnAction = getPageTurnAction(x, y);
                        doFunction(pageTurnAction);
                        stopMedia(false);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Always hides the audio popup and drops the last media holder entry. With isInner it also
     * forgets mediaPath and stops audio playback.
     */
    private void stopMedia(boolean isInner) {
        globalWindow.hideAudio();
        if (isInner) {
            mediaPath = null;
            globalWindow.stopAudio();
        }
        if (mediaHolder != null) {
            mediaHolder.deleteLast();
        }
    }

    /**
     * Creates the MediaHolder on first use and asks it for a local copy under the book file. The
     * Audio media type is passed for video as well.
     */
    private String getMediaLocalPath(String netUrl) {
        if (mediaHolder == null) {
            mediaHolder = new MediaHolder();
        }
        return mediaHolder.getMediaPath(MediaHolder.MediaType.Audio, netUrl, getReadInfo().getBookFile());
    }

    // 笔记注释被点击？
    private boolean handleNoteClick(int x, int y, ClickResult result) {
        Chapter currentChapter = getCurrentChapter();
        int currentChapterIndex = getCWrapper().getChaterIndex(currentChapter);
        PageRange cpr = getCurrentPageRange();
        int starIndex = cpr.getStartIndexToInt();
        int endIndex = cpr.getEndIndexToInt();

        List<BookNote> notes = markNoteManager.getBookNotes(currentChapterIndex, starIndex, endIndex);
        if (notes == null || notes.size() == 0) {
            return false;
        }
        NoteBitmapHolder.NoteBitmapFlag bitFlag = null;
        Chapter chapter = getCurrentChapter();
        int pi = getCurrentPageIndexInChapter();
        int lastLine = getEpubBM().getElementIndexByPoint(chapter, pi, new Point(x, y)).getIndex(); // 点击位置的元素索引
        int chapIndex = getChapterIndex(getCurrentChapter());
        pi = getCurrentPageIndexInChapter();
        NoteBitmapHolder.NoteBitmap b = NoteBitmapHolder.getHolder().isClickNoteBitmap(chapIndex, pi, x, y); // 点击

        if (b != null) {
            bitFlag = b.getFlag();
        }
        boolean haveNoteDot = false; // 有笔记点？
        boolean selected = false; // 选择？
        for (BookNote note : notes) {
            if (bitFlag != null && bitFlag.getChapterIndex() == note.getChapterIndex()
                    && bitFlag.getStartIndex() == note.getNoteStart()
                    && bitFlag.getEndIndex() == note.getNoteEnd()) {
                selected = true;
                currentNote = note;
                selectedText = note.getSourceText();
                break;
            }
            if (lastLine >= note.noteStart && lastLine <= note.noteEnd) {
                haveNoteDot = true;
                currentNote = note;
                selectedText = note.getSourceText();
                break;
            }
        }
        if (haveNoteDot) {
            if (result.isPicFull() || result.isPicSmall()) {
                haveNoteDot = false;
            } else {
                showFloatingWindow(x, y, false, false, isDangEpubBook(), currentNote.getDrawLineColor());
            }
        } else if (selected) {
            Rect rect = b.getRect();
            String text = currentNote.getNoteText();
            // The note-text popup is placed one third across the icon and at its vertical centre.
            // For example, an icon rect of 30..60 by 100..130 anchors at (40,115).
            int startX = rect.left + (rect.right - rect.left) / 3;
            int startY = (rect.top + rect.bottom) / 2;
            globalWindow.showNoteWindow(startX, startY, text, 1);
        }
        return haveNoteDot || selected;
    }



    /**
     * Drops both handles and the dragged handle, then repaints with both neighbour drawings
     * cleared.
     */
    protected void clearSelection() {
        resetLeftAndRightPoint();
        cursor = TextSelectionCursor.None;
        repaintSync(true, true);
    }

    /**
     * 手指长按 显示光标 显示窗口
     */
    @Override
    public boolean onFingerLongPress(int x, int y) {
        printLog(" onFingerLongPress " + x + ", " + y);
        boolean canOption = updateCurrentPageCanOption();
        if (!canOption) {
            return false;
        }
        if (isTtsSpeaking()) {
            printLog(" onFingerLongPress speaking ");
            return false;
        }
        if (cursor != TextSelectionCursor.None) {
            return false;
        }
        hideWindow();
        Rect selectionStartYRanges[] = getSelectedRects(new Point(x, y), new Point(x, y));
        if (!Utils.isArrEmpty(selectionStartYRanges)) {
            int firstLineRangeIndex = 0;
            int lastLineRangeIndex = selectionStartYRanges.length - 1;
            Rect firstLineRange = selectionStartYRanges[firstLineRangeIndex];
            Rect lastLineRange = selectionStartYRanges[lastLineRangeIndex];
            leftCursorPoint = new Point(firstLineRange.left, (firstLineRange.top + firstLineRange.bottom) / 2);
            rightCursorPoint = new Point(lastLineRange.right, (lastLineRange.top + lastLineRange.bottom) / 2);
            selectionPoints[0] = leftCursorPoint;
            selectionPoints[1] = rightCursorPoint;
            drawCurrentSelection(DrawingType.Shadow, leftCursorPoint, true, rightCursorPoint, true,
                    new Point(x, y), selectionStartYRanges);

            crossPageHelper.resetNoteRecord();
            BaseJniWarp.ElementIndex selectedStartAndEndIndex[] = getSelectedIndexes(leftCursorPoint, rightCursorPoint, getCurrentPageIndexInChapter());

            crossPageHelper.setPressEmtIndexes(selectedStartAndEndIndex);
            crossPageHelper.setStartPageIndexInChapter(getCurrentPageIndexInChapter());
        } else {
            return false;
        }
        longPressMoved = false;
        ReaderAppBase.ReadMenuListener l = getReaderApp().getReaderEventListener();
        if (l != null)
            l.onLongPressEvent(x, y);
        else
            printLogE(" callBackLongPress l == null ");
        return true;
    }

    /**
     * 长按后手指移动 选择文本 横向移动跨页
     */
    @Override
    public boolean onFingerMoveAfterLongPress(int x, int y) {
        if (isTtsSpeaking()) {
            printLog(" onFingerMoveAfterLongPress speaking ");
            return false;
        }
        boolean isCrossPage = canCross ? isHorizontalCross(x, y) : false;
        printLog(" testcrosspage onFingerMoveAfterLongPress " + x + ", " + y + ", left = " + leftCursorPoint + ", right = "
                + rightCursorPoint + ", " + isCrossPage + "," + getCurrentPageIndexInChapter());
        if (isCrossPage) {
            crossPage(x, y, DrawingType.Line);
        } else {
            crossPageHelper.resetStartCrossTime();
            boolean resetPrev = true, resetNext = true;
            TextSelectionCursor cursorf = TextSelectionCursor.Right;
            boolean maxCross = crossPageHelper.isMaxCross();
            if (maxCross) {
                boolean isForward = crossPageHelper.isForward();
                if (!isForward) {
                    cursorf = TextSelectionCursor.Left;
                }
            }
            moveCursor(cursorf, x, y);
            Point pressPoints[] = getSortedCursorPoints();
            pressPoints[0].x += 1;
            pressPoints[1].x -= 1;
            Rect[] rects = getSelectedRects(pressPoints[0], pressPoints[1]);

            if (Utils.isArrEmpty(rects))
                return false;

            drawCurrentSelection(DrawingType.Line, pressPoints[0], resetPrev, pressPoints[1], resetNext, new Point(x,
                    y), rects);
        }
        longPressMoved = true;
        return true;
    }

    protected boolean isHorizontalCross(int x, int y) {
        return crossPageHelper.isHorizontalCross(x, y);
    }

    /**
     * Acts only after the helper allows a cross for the time the finger has stayed at the edge.
     * Direction comes from the tap zone under the finger; anything other than nextPage counts as
     * backward. At the chapter edge, at the end of the book going forward, or once the maximum
     * cross is reached, only the handle moves. Otherwise the fixed end of the selection is rebuilt
     * from the coordinates recorded at the press, the selection is drawn on the neighbouring page,
     * and the page turns.
     */
    private void crossPage(int x, int y, DrawingType drawingType) {
        long millis = System.currentTimeMillis();
        crossPageHelper.initStartCrossTime(millis);
        boolean canCross = crossPageHelper.canCrossPage(millis);
        if (canCross) {
            String pageTurnAction = getPageTurnAction(x, y);
            int pageIndex = getCurrentPageIndexInChapter();
            boolean next = "nextPage".equals(pageTurnAction);
            boolean lastPageInChapter = next ? isLastPageInChapter() ||
                    isLastPageInBook(DPageIndex.Next) : isFirstPageInChapter();
            boolean maxCross = crossPageHelper.isMaxCross();
            if (!lastPageInChapter && !maxCross) {
                stopMedia(false);
                int nextPageIndex = next ? pageIndex + 1 : pageIndex - 1;
                crossPageHelper.setEndPageIndexInChapter(nextPageIndex);
                DPageIndex pageIdx = next ? DPageIndex.Next : DPageIndex.Previous;
                Point resetA = new Point(1, 1);
                Point resetC = new Point(1, 1);
                boolean than;
                than = !next;
                Point cursorPoint = new Point(x, y);
                int[][] startAndEndCoords = crossPageHelper.getStartAndEndCoords();

                if (next) {// next
                    cursor = TextSelectionCursor.Right;
                    resetA = new Point(startAndEndCoords[0][0], startAndEndCoords[0][1]);
                    resetC = new Point(x, y);
                    setCursorPosition(TextSelectionCursor.Left, resetA.x, resetA.y);
                } else {// prev
                    cursor = TextSelectionCursor.Left;
                    resetA = new Point(x, y);
                    resetC = new Point(startAndEndCoords[1][0], startAndEndCoords[1][1]);
                    setCursorPosition(TextSelectionCursor.Right, resetC.x, resetC.y);
                }
                Rect[] selectedRects = getSelectedRectsInChapter(getCurrentChapter(), nextPageIndex, resetA, resetC);
                // than is true only when going backward, so the previous page drawing is reset
                // going back and the next one going forward.
                drawSelection(pageIdx, drawingType, resetA, than, resetC, next, cursorPoint, selectedRects);
                doFunction(pageTurnAction, x, y, true);
            } else {
                TextSelectionCursor cursorf = TextSelectionCursor.Right;
                if (maxCross) {
                    boolean isForward = crossPageHelper.isForward();
                    if (!isForward) {
                        cursorf = TextSelectionCursor.Left;
                    }
                }
                moveCursor(cursorf, x, y);
            }
        }
    }

    /**
     * Orders the handles by y and then by x, and returns copies so callers can nudge them without
     * moving the real handles. For example, left (200,300) and right (50,300) give [(50,300),
     * (200,300)].
     */
    private Point[] getSortedCursorPoints() {
        Point left = leftCursorPoint;
        Point right = rightCursorPoint;
        if (leftCursorPoint.y > rightCursorPoint.y) {
            left = rightCursorPoint;
            right = leftCursorPoint;
        } else if (leftCursorPoint.y == rightCursorPoint.y) {
            left = (leftCursorPoint.x < rightCursorPoint.x ? leftCursorPoint : rightCursorPoint);
            right = (leftCursorPoint.x < rightCursorPoint.x ? rightCursorPoint : leftCursorPoint);
        }
        return new Point[] { new Point(left.x, left.y), new Point(right.x, right.y) };
    }

    @Override
    public boolean onFingerReleaseAfterLongPress(int x, int y) {
        printLog(" onFingerReleaseAfterLongPress " + x + ", " + y);
        if (isTtsSpeaking()) {
            printLog(" onFingerReleaseAfterLongPress speaking ");
            return true;
        }
        BaseJniWarp.ElementIndex indexs[] = getSelectedIndexes();
        startElementIndex = indexs[0];
        endElementIndex = indexs[1];
        selectedText = getSelectedText(indexs[0], indexs[1]);
        if (longPressMoved) {
            addNote(indexs[0], indexs[1], selectedText, "");
            repaintSync(true, true);
            resetLeftAndRightPoint();
            cursor = TextSelectionCursor.None;

        } else {
            showFloatingWindow(x, y, true, true, isDangEpubBook(), -1);
            lookupWord(x, y, selectedText);
        }
        boolean isResetPrevDrawing;
        boolean isResetNextDrawing;
        boolean isMaxCross = crossPageHelper.isMaxCross();
        if (isMaxCross) {
            boolean isForward = crossPageHelper.isForward();
            isResetPrevDrawing = !isForward;
            isResetNextDrawing = !isResetPrevDrawing;
        } else {
            isResetPrevDrawing = isResetNextDrawing = false;
        }
        drawFinish2(DrawingType.Line, new Point(x, y), isResetPrevDrawing, isResetNextDrawing);
        crossPageHelper.resetStartCrossTime();
        return true;
    }

    // 查询选中的字词
    protected final void lookupWord(int x, int y, String selectedText1) {
        if (new DictConfig(getContext()).isOpenDictStatus()) {
            String word = selectedText1;
            if (!TextUtils.isEmpty(word)) {
                String explanation = getEpubBM().getDictExplain(word);
                printLog("word=" + word + ", getDictExplain=" + explanation);
                globalWindow.showDictWindow(word, explanation, x, y);
            } else {
                printLog(" word is empty ");
            }
        } else {
            printLog(" isDictOpen=false ");
        }
    }

    // 显示浮动窗口
    private void showFloatingWindow(int x, int y, boolean allowCopy, boolean allowLookup, boolean allowAddNote,
            int drawLineTypeSpinner) {

        // 起始和结束y坐标
        int startY, endY;
        startY = leftCursorPoint != null && rightCursorPoint != null ? Math.min(leftCursorPoint.y,
                rightCursorPoint.y) : y;
        endY = leftCursorPoint != null && rightCursorPoint != null ? Math.max(leftCursorPoint.y, rightCursorPoint.y)
                : y;

        int xyOffset = (int)ReadConfig.getConfig().getFontSize();
        int searchStartY = startY - xyOffset;
        if (searchStartY < 0)
            searchStartY = 0;
        int searchEndY = endY + xyOffset;
        if (searchEndY > readHeight)
            searchEndY = readHeight;

        globalWindow.showFloatingWindow(x, y, searchStartY, searchEndY, allowCopy, allowLookup,
                allowAddNote, drawLineTypeSpinner);
    }

    protected final void showSearchWindow() {
        globalWindow.showReaderTextSearchWindow();
    }

    protected final void showSearchResult(String key) {
        globalWindow.showReaderTextSearchResultWindow(key, true);
    }

    protected final void hideSearchResult() {
        globalWindow.hideReaderTextSearchResultWindow();
    }

    protected final void hideWindow() {
        globalWindow.hideWindow(true);
    }

    protected final void hideWindowKeepSelection() {
        globalWindow.hideWindow(false);
    }

    public final void resetReader() {
        readerWidget.reset();
    }

    public final void repaintReader() {
        readerWidget.repaint();
    }

    /**
     * The flags say whether the previous and next page drawings are cleared as well.
     */
    protected void repaintSync(boolean clearPrev, boolean clearNext) {
        readerWidget.repaintSync(clearPrev, clearNext);
    }

    /**
     * Only drops the handles; the dragged-handle state is kept.
     */
    public void resetLeftAndRightPoint() {
        leftCursorPoint = null;
        rightCursorPoint = null;
    }

    @Override
    public boolean isSelectedStatus() {
        return leftCursorPoint != null || rightCursorPoint != null;
    }

    @Override
    public ReadStatus getReadStatus() {
        return readStatus;
    }

    /**
     * In single-handed mode the bottom third always means next page; otherwise, and above that
     * third, the x thirds decide. For example, with width 1080, x <= 360 is previous, x >= 720 is
     * next, and the middle opens the menu.
     */
    private String getPageTurnAction(int x, int y) {
        if (ReadConfig.PageTurnHelper.isSingleHanded(ReadConfig.getConfig().getPageTurnMode()))
            return y >= readHeight * 2 / 3 ? "nextPage" : getPageTurnActionByX(x);
        else
            return getPageTurnActionByX(x);
    }

    private String getPageTurnActionByX(int x) {
        return x <= readWidth / 3 ? "previousPage" : x >= readWidth * 2 / 3 ? "nextPage"
                : "function.code.operationmenu";
    }

     @Override
     public boolean onFingerDoubleTap(int x, int y) {
         printLog(" onFingerDoubleTap " + x + ", " + y);
         return true;
    }

    /**
     * The range is ordered before it is passed on. Returns null when the reader app has no event
     * listener.
     */
    protected final BookNote addNote(BaseJniWarp.ElementIndex el1, BaseJniWarp.ElementIndex el2, String selectedText1,
            String userNoteMsg) {
        int chapterIndex = getChapterIndex(getCurrentChapter());
        ReaderAppBase.ReadMenuListener l = getReaderApp().getReaderEventListener();
        BookNote note = null;
        if (l != null)
            note = l.addNote(chapterIndex, BaseJniWarp.ElementIndex.min(el1, el2).getIndex(), BaseJniWarp.ElementIndex.max(el1, el2)
                    .getIndex(), selectedText1, userNoteMsg, drawLineColor);
        else
            printLogE(" onAddNote l == null ");
        return note;
    }

    /**
     * Note time and modify time come from one clock reading so they agree. Status and cloud status
     * are set before the manager stores the update.
     */
    protected final void updateNote(BookNote bookNote) {
        long time = new Date().getTime();
        bookNote.setNoteTime(time);
        bookNote.setModifyTime(String.valueOf(time));
        bookNote.setStatus("2");
        bookNote.setCloudStatus("-1");
        markNoteManager.operationBookNote(bookNote, MarkNoteManager.OperateType.UPDATE);
    }

    /**
     * Same stamping as updateNote, with a different status, and the manager is told to delete.
     */
    protected final void deleteNote(BookNote bookNote) {
        long time = new Date().getTime();
        bookNote.setNoteTime(time);
        bookNote.setModifyTime(String.valueOf(time));
        bookNote.setStatus("3");
        bookNote.setCloudStatus("-1");
        markNoteManager.operationBookNote(bookNote, MarkNoteManager.OperateType.DELETE);
    }

    @Override
    public void gotoPage(GoToParams params) {
        Chapter toChapter = params.getChapter();
        if (toChapter == null) {
            LogM.e(getClass().getSimpleName(), " gotoPage chapter is null ");
            return;
        }

        GoToType type = params.getType();
        int elemIndex = params.getElementIndex();
        // Worked out from the element index before the anchor check, so it is used only for
        // element jumps.
        int toPageIndex = getChapterPageIndex(toChapter, elemIndex);
        // 检查
        if (type == GoToType.Anchor && TextUtils.isEmpty(params.getAnchor())) {
            type = GoToType.ElementIndex;
        }
        if (type == GoToType.ElementIndex) {
            boolean isEqualsPage = false;
            if (toChapter.equals(getCurrentChapter())) {
                PageRange currentPageRange = getCurrentPageRange();
                if (currentPageRange != null) {
                    isEqualsPage = currentPageRange.hasContain(elemIndex);
                }
            }
            if (isEqualsPage) {
                printLog(" gotoPage the same page [params]");
                return;
            }
        }

        int pi = type == GoToType.Anchor ? epubBookManager.getPageIndexInHtmlByAnchor(toChapter, params.getAnchor())
                : toPageIndex;
        boolean canGo = checkPlanRange(toChapter, pi);

        if (canGo) {
            reset();
            resetReader();
            repaintReader();
            currentChapter = null;
            int gotoPageType = GoToType.convertInt(type);

            TaskRequest taskRequest = new TaskRequest();
            taskRequest.setAnchor(params.getAnchor());
            taskRequest.setElementIndex(params.getElementIndex());
            taskRequest.setChapter(toChapter);
            taskRequest.setType(gotoPageType);
            getCWrapper().asynGotoPage(taskRequest, gotoCallback);
        }
    }

    @Override
    public void gotoPage(Chapter chapter, int elementIndex) {
        if (chapter == null) {
            LogM.e(getClass().getSimpleName(), " gotoPage chapter is null ");
            return;
        }
        int pageIndex = getChapterPageIndex(chapter, elementIndex);
        boolean canGo = checkPlanRange(chapter, pageIndex);
        if (canGo) {
            showPage(chapter, pageIndex, getPageRange(chapter, pageIndex));
        }
    }

    @Override
    public void layoutAndGotoPage(Chapter chapter, int elementIndex) {
        if (chapter == null) {
            LogM.e(getClass().getSimpleName(), " gotoPage chapter is null ");
            return;
        }

        int pageIndex = epubBookManager.composingChapterAndGetPageIndex(chapter, elementIndex);
        boolean canGo = checkPlanRange(chapter, pageIndex);
        if (canGo) {
            showPage(chapter, pageIndex, getPageRange(chapter, pageIndex));
        }
    }

    @Override
    public void gotoPage(int pageIndexInBook) {
        Chapter chapter = getBook().getChapterByPageIndex(pageIndexInBook);
        if (chapter == null) {
            LogM.e(getClass().getSimpleName(), " gotoPage chapter is null ");
            return;
        }
        int pageIndexInChapter = pageIndexInBook - chapter.getStartIndexInBook() + 1;

        boolean isEqualsChapter = chapter.equals(getCurrentChapter());
        boolean isEqualsPage = isEqualsChapter ? pageIndexInChapter == getCurrentPageIndexInChapter() : false;
        if (isEqualsPage) {
            printLog(" gotoPage the same page [isEqualsPage]");
            return;
        }

        boolean canGo = checkPlanRange(chapter, pageIndexInChapter);
        if (canGo) {
            // Set before the range lookup because isLastPageInBook reads them. On the last page of
            // a book flagged by isDangEpub, the range comes from the page before.
            currentChapter = chapter;
            currentPageIndex = pageIndexInChapter;
            int pi = getReadInfo().isDangEpub() ? isLastPageInBook() ? pageIndexInChapter - 1 : pageIndexInChapter
                    : pageIndexInChapter;
            showPage(chapter, pageIndexInChapter, getPageRange(chapter, pi));
            // Running speech is stopped without a repaint and restarted 500 ms later through
            // message 2, so it continues from the new page.
            if (isTtsSpeaking()) {
                printLog(" gotoPage isSpeaking ");
                stopTTSInner(false);
                handler.sendEmptyMessageDelayed(2, 500);
            }
        }
    }

    /**
     * Updates the current position and progress, then reset() clears note icons and media, and the
     * widget is rebuilt and repainted.
     */
    protected void showPage(Chapter chapter, int pageIndex, PageRange pr) {
        currentChapter = chapter;
        currentPageIndex = pageIndex;
        updateTodayReadProgressRate();
        if (pr != null) {
            currentPageRange = pr;
            recordReadProgress(chapter, pr.getStartIndexToInt());
        }
        updateChapterIndexRange();
        printLogE("gotoPageFinish,chapter=" + chapter + ",pageIndexInChapter=" + pageIndex);
        reset();
        resetReader();
        repaintReader();

        showAnswerGuide();
    }

    private void showAnswerGuide() {
        Activity ctx = readerApp.getContext();
        if (ctx instanceof ReadActivity) {
            ((ReadActivity)ctx).showAnswerCoverGuide();
        }
    }

    @Override
    public void reset() {
        getCWrapper().reset();
        crossPageHelper.reInit(context);
        NoteBitmapHolder.getHolder().clear();
        stopMedia(false);
    }

    @Override
    public boolean isFirstPageInBook() {
        return isFirstChapter(getCurrentChapter()) && isFirstPageInChapter();
    }

    @Override
    public boolean isLastPageInBook() {
        return isLastChapter(getCurrentChapter()) && isLastPageInChapter();
    }

    /**
     * Tests the page one before or after the current one. For example, page 9 of 10 in the last
     * chapter with Next gives 10 >= 10, so true.
     */
    @Override
    public boolean isLastPageInBook(DPageIndex index) {
        int pageIndex = getCurrentPageIndexInChapter();
        if (index == DPageIndex.Previous)
            pageIndex -= 1;
        else if (index == DPageIndex.Next)
            pageIndex += 1;
        return isLastChapter(getCurrentChapter()) &&
                pageIndex >= getCurrentChapterPageCount();
    }

    @Override
    public boolean isFirstPageInChapter() {
        return getCurrentPageIndexInChapter() == 1;
    }

    @Override
    public boolean isLastPageInChapter() {
        return getCurrentPageIndexInChapter() == getCurrentChapterPageCount();
    }

    @Override
    public boolean isFirstChapter(Chapter chapter) {
        if (chapter == null) {
            printLogE(" isFirstChapter chapter == null ");
            return false;
        }
        return getBook().isFirstChapter(chapter);
    }

    @Override
    public boolean isLastChapter(Chapter chapter) {
        if (chapter == null) {
            printLogE(" isLastChapter chapter == null ");
            return false;
        }
        return getBook().isLastChapter(chapter);
    }

    /** 当前页可写笔记？ */
    private boolean updateCurrentPageCanOption() {
        boolean canOption = getCurrentChapter() != null ? true : false;
        if (!canOption) {
            printLogE(" isCurrentPageCanOption == false !!! ");
        }
        return canOption;
    }

    @Override
    public int getCurrentPageIndexInBook() {
        return getPageIndexInBook(getCurrentChapter(), getCurrentPageIndexInChapter());
    }

    @Override
    public int getPageIndexInBook(Chapter chapter, int pageIndexInChapter) {
        return getBook().getPageIndexInBookAtBeforeHtml(chapter) + pageIndexInChapter;
    }

    @Override
    public int getPageSize() {
        return readerApp.getPageSize();
    }

    @Override
    public Chapter getCurrentChapter() {
        return currentChapter;
    }

    /**
     * Also opens the chapter buy dialog when the chapter needs buying.
     */
    public final void setCurrentChapter(Chapter chapter) {
        currentChapter = chapter;
        showBuyInfoIfNotBought(chapter);
    }

    /** A chapter read by parts that the server answered must be bought first (10004) opens the chapter buy dialog. */
    private void showBuyInfoIfNotBought(Chapter chapter) {
        List<Chapter> chapters = getBook().getChapterList();
        // Gives -1 when the chapter is not a PartChapter or the book has no chapter list, so
        // nothing is shown.
        int index = chapter instanceof PartChapter && chapters != null ? chapters.indexOf(chapter) : -1;
        if (index >= 0 && ((PartChapter) chapters.get(index)).getCode() == 10004) {
            BuyInfoManager.getInstance().showBuyInfo((PartChapter) chapters.get(index), false);
        }
    }

    /** 当前章内页码 */
    @Override
    public int getCurrentPageIndexInChapter() {
        return currentPageIndex;
    }

    protected final void setCurrentPageIndex(int pageIndexInChapter) {
        currentPageIndex = pageIndexInChapter;
    }

    @Override
    public PageRange getCurrentPageRange() {
        return currentPageRange;
    }

    protected final void setCurrentPageRange(PageRange range) {
        currentPageRange = range;
    }

    // 当前章节序号
    private int getChapterIndex(Chapter chapter) {
        return getCWrapper().getChaterIndex(chapter);
    }

    // 获取指定章节标题名称
    private String getChapterName(int chapterIndex) {
        return getBook().getChapterName(chapterIndex);
    }

    /**
     * Empty when there is no page range or it is invalid.
     */
    @Override
    public String getPageText() {
        PageRange pageRange = getCurrentPageRange();
        return pageRange != null && !pageRange.hasInValid() ? getSelectedText(pageRange.getStartIndex(), pageRange.getEndIndex())
                : "";
    }

    @Override
    public void showSearch(String key) {
        globalWindow.showReaderTextSearchResultWindow(key,true, false, true);
    }

    private Chapter getPrevOrNextChapter(DPageIndex pageIndex, Chapter chapter) {
        return getCWrapper().getPrevOrNextChapter(pageIndex, chapter);
    }

    protected final int getChapterPageIndex(Chapter chapter, int elementIndex) {
        return getEpubBM().getPageIndexInChapter(chapter, elementIndex);
    }

    public final PageRange getPageRange(Chapter chapter, int chapterPageIndex) {
        return getEpubBM().getPageStartAndEndIndex(chapter, chapterPageIndex);
    }

    private Rect[] getSelectedRects(Point start, Point end) {
        return getSelectedRectsInChapter(getCurrentChapter(), getCurrentPageIndexInChapter(), start, end);
    }

    private Rect[] getSelectedRectsInChapter(Chapter chapter, int chapterPageIndex, Point start, Point end2) {
        return getEpubBM().getSelectedRectsByPoint(chapter, chapterPageIndex, start, end2);
    }

    private BaseJniWarp.ElementIndex[] getSelectedIndexes(Point start, Point end, int pageIndex) {
        Chapter chapter = getCurrentChapter();
        return getEpubBM().getSelectedStartAndEndIndex(chapter, pageIndex, start, end);
    }


    /**
     * The order of start and end does not matter; they are sorted first.
     */
    protected final String getSelectedText(BaseJniWarp.ElementIndex start, BaseJniWarp.ElementIndex end) {
        Chapter currentChapter = getCurrentChapter();
        BaseJniWarp.ElementIndex min = BaseJniWarp.ElementIndex.min(start, end);
        BaseJniWarp.ElementIndex max = BaseJniWarp.ElementIndex.max(start, end);
        return getEpubBM().getText(currentChapter, min, max);
    }

    private ParagraphText getParagraphText(Chapter chapter, int elementIndex, boolean isFirst, int maxWordCount) {
        return getEpubBM().getParagraphText(chapter, elementIndex, isFirst, maxWordCount);
    }

    private void preComposeChapter(Chapter chapter) {
        getEpubBM().preComposingChapter(chapter);
    }

    private Book getBook() {
        return (Book)readerApp.getBook();
    }

    protected final BookInfo2 getReadInfo() {
        return (BookInfo2)readerApp.getReadInfo();
    }

    // ------------------------------- get & set -------------------------------

    public boolean doFunction(String code, Object... objects) {
        return getReaderApp().doFunction(code, objects);
    }

    // 阅读控制映射接口
    public ReaderAppBase getReaderApp() {
        return readerApp;
    }

    /**
     * Also takes the book host and note manager from the reader app. Both casts assume the reader
     * app's concrete types.
     */
    public void setReaderApp(BaseReader reader) {
        readerApp = (ReaderAppBase)reader;
        epubBookManager = (BookHost)readerApp.getBookManager();
        markNoteManager = readerApp.getMarkNoteManager();
    }


    // 核心渲染
    public RenderTargets getReaderWidget() {
        return readerWidget;
    }

    public void setReaderWidget(RenderTargets pagedScrollRender) {
        readerWidget = pagedScrollRender;
    }

    public void setControllerWrapper(EpubControllerWrapper wrapper) {
        this.controllerWrapper = wrapper;
    }

    // 窗口管理
    public void setGlobalWindow(DictionaryPopup popupWindow) {
        this.globalWindow = popupWindow;
        this.globalWindow.setFloatingOperation(floatingOperation);
        this.globalWindow.setNoteWindowOperation(noteWindowOperation);
        this.globalWindow.setDictOperation(dictOperation);
        this.globalWindow.setReaderTextSearchResultOperation(searchResultOperation);
        this.globalWindow.setReaderTextSearchOperation(searchOperation);
    }
    // 窗口管理
    protected final DictionaryPopup getGlobalWindow() {
        return globalWindow;
    }

    @Override
    public PopupWindow2 getWindow() {
        return globalWindow;
    }
    // 书籍接口
    public BookHost getEpubBM() {
        return epubBookManager;
    }
    // 书籍核心封装实现
    public EpubControllerWrapper getCWrapper() {
        return controllerWrapper;
    }

    /**
     * Unlike the context field, this returns the reader app's Activity.
     */
    public Activity getContext() {
        return getReaderApp().getContext();
    }


    /**
     * Sends the current selection's text, chapter and element bounds, plus book identity, to the
     * correction screen with request code 0. The author is null if the book JSON fails to parse,
     * and empty if the field is missing.
     */
    protected final void startBookCorrect() {
    	BookInfo2 readInfo = getReadInfo();
        String book_id = readInfo.getDefaultPid();
        String book_dir = readInfo.getBookDir();
        String book_name = readInfo.getBookName();
        String book_note_source_text = selectedText;
        int chapterIndex = getChapterIndex(getCurrentChapter());
        String chaptername = getChapterName(chapterIndex);
        int startindex = startElementIndex.getIndex();
        int endindex = endElementIndex.getIndex();
        int isbought = readInfo.isBoughtToInt();
        String modversion = readInfo.getEpubModVersion();

        String book_note_author = null;
        try {
            JSONObject json = new JSONObject(readInfo.getBookJson());
            book_note_author = json.optString("author", "");
        } catch (Exception e) {
        }

        Intent intent = new Intent(readerApp.getContext(), BookCorrectActivity.class);
        intent.putExtra("book_id", book_id);
        intent.putExtra("book_name", book_name);
        intent.putExtra("book_note_source_text", book_note_source_text);
        intent.putExtra("book_note_content", "");
        intent.putExtra("book_dir", book_dir);
        intent.putExtra("book_note_author", book_note_author);
        intent.putExtra("chaptername", chaptername);
        intent.putExtra("chapterindex", chapterIndex);
        intent.putExtra("startindex", startindex);
        intent.putExtra("endindex", endindex);
        intent.putExtra("_id", -1);
        intent.putExtra("isbought", isbought);
        intent.putExtra("modversion", modversion);
        readerApp.getContext().startActivityForResult(intent, 0);
    }

    /**
     * With saveNote, the note is new: it is built from the current selection with the current time
     * and line colour. Otherwise the fields come from currentNote; if that is null, the defaults
     * stay (chapter 0, indexes -1, id -1, time 0). The chapter object travels as a serialisable
     * extra.
     */
    protected final void startBookNote(boolean saveNote) {
        String book_note_source_text = "";
        String chaptername = "";
        String modversion = "";
        int chapterIndex = 0;
        int startindex = -1;
        int endindex = -1;
        int isbought = 0;

        BookInfo2 readInfo = getReadInfo();
        String book_id = readInfo.getDefaultPid();
        String book_dir = readInfo.getBookDir();
        String book_name = readInfo.getBookName();

        int _id = -1;
        int expcolumn4 = drawLineColor;
        long bkTime = 0;

        if (saveNote) {
            book_note_source_text = selectedText;
            chapterIndex = getChapterIndex(getCurrentChapter());
            chaptername = getChapterName(chapterIndex);
            startindex = startElementIndex.getIndex();
            endindex = endElementIndex.getIndex();
            isbought = readInfo.isBoughtToInt();
            modversion = readInfo.getEpubModVersion();
            bkTime = new Date().getTime();
        } else {
            BookNote note = currentNote;
            if (note != null) {
                book_note_source_text = note.getSourceText();
                chaptername = note.getChapterName();
                chapterIndex = note.getChapterIndex();
                startindex = note.getNoteStart();
                endindex = note.getNoteEnd();
                isbought = note.getIsBought();
                _id = note.getId();
                modversion = note.getBookModVersion();
                expcolumn4 = note.getDrawLineColor();
                bkTime = note.getNoteTime();
            }
        }

        String book_note_author = null;
        try {
            JSONObject json = new JSONObject(readInfo.getBookJson());
            book_note_author = json.optString("author", "");
        } catch (Exception e) {
        }

        Intent intent = new Intent(readerApp.getContext(), BookNoteActivity.class);
        intent.putExtra("book_id", book_id);
        intent.putExtra("book_name", book_name);
        intent.putExtra("book_note_source_text", book_note_source_text);
        intent.putExtra("book_note_content", "");
        intent.putExtra("book_dir", book_dir);
        intent.putExtra("book_note_save_or_update", saveNote);
        intent.putExtra("book_note_author", book_note_author);
        intent.putExtra("book_note_time", bkTime);
        intent.putExtra("chaptername", chaptername);
        intent.putExtra("chapterindex", chapterIndex);
        intent.putExtra("startindex", startindex);
        intent.putExtra("endindex", endindex);
        intent.putExtra("_id", _id);
        intent.putExtra("isbought", isbought);
        intent.putExtra("modversion", modversion);
        intent.putExtra("expcolumn4", expcolumn4);

        Bundle bundle = new Bundle();
        bundle.putSerializable("book_note_chapter", getCurrentChapter());
        intent.putExtras(bundle);
        intent.putExtra("book_note_bookcover", readInfo.getBookCover());
        intent.putExtra("book_note_bookauthor", readInfo.getAuthorName());
        intent.putExtra("book_note_bookdesc", readInfo.getBookDesc());
        readerApp.getContext().startActivityForResult(intent, 0);
    }

    /*
     * 词典下载
     */
    protected final void checkDictDownload() {
        Activity act = getContext();
        boolean needDownload = DictManager.isNeedDownload(act);

        if (!needDownload) {
            printLog(" onDict already open ");
            return;
        }
        hideWindow();
        clearSelection();

        if (!NetUtils.isNetworkConnected(act)) {
            showToast(R.string.network_exp);
            return;
        }
        boolean isDictOpen = new DictConfig(act).isOpenDictStatus();
        if (isDictOpen) {
            downloadDict(act);
        } else {
            Activity dialogActivity = getDialogActivity();
            ReflowTipDialog refowTipDialog = new ReflowTipDialog(dialogActivity);
            refowTipDialog.setText(getContext().getString(R.string.downloaddict_tip));
            refowTipDialog.setOnRightClickListener(new ConfirmLeftClickListener(this, act));
            refowTipDialog.show();

        }
    }

    /**
     * Uses the parent Activity when the reader is embedded in one, so dialogs attach to the
     * top-level window.
     */
    private Activity getDialogActivity() {
        Activity act = getContext();
        return getContext().getParent() != null ? getContext().getParent() : act;
    }

    /**
     * With external storage, it needs 20 MB plus a 1 MB margin, or it toasts and stops. When
     * storage is not mounted it toasts and still starts the download service.
     */
    protected final void downloadDict(Activity act) {
        if (MemoryStatus.externalMemoryAvailable()) {
            int dictSpeace = 20 * 1024 * 1024;
            int moreThenSpeace = 1024 * 1024;
            if (!MemoryStatus.hasAvailable(dictSpeace, moreThenSpeace)) {
                showToast(R.string.externalmemory_few);
                return;
            }
        } else {
            showToast(R.string.string_mounted_error);
        }
        Intent service = new Intent(act, DictDownloadService.class);
        act.startService(service);
    }

    /**
     * On mobile data the user must confirm first; on other connections the download starts
     * straight away.
     */
    protected final void confirmDownloadDict(final Activity act) {
        boolean isMobileConnected = NetUtils.isMobileConnected(getContext());
        if (isMobileConnected) {
            Activity ctx = getContext();
            final ConfirmDialog dialog = new ConfirmDialog(getDialogActivity(), R.style.dialog_commonbg);
            dialog.setInfo(ctx.getString(R.string.before_download_info_tip));
            dialog.setRightButtonText(ctx.getString(R.string.before_download_continue));
            dialog.setOnRightClickListener(new DialogClickListener(this, dialog, act));
            dialog.setLeftButtonText(ctx.getString(R.string.cancel_download));
            dialog.setOnLeftClickListener(new DismissDialogClickListener(this, dialog));
            dialog.show();
        } else {
            downloadDict(act);
        }
    }

    /**
     * Plays in the page view currently on screen; the reader widget must be a BaseReaderWidget
     * showing an EpubPageView.
     */
    protected final void playVideo(Rect imgRect, String netUrl, String localUrl, int eBookType, boolean isHttp) {
        EpubPageView pageView = (EpubPageView)((BaseReaderWidget)getReaderWidget()).getCurrentView();
        pageView.playVideo(imgRect, netUrl, localUrl, eBookType, isHttp);
    }

    protected final void searchBookStop() {
        globalWindow.checkStopSearch();
    }

    @Override
    public void startTTS() {
        printLog(" startTTS ");
        readStatus = ReadStatus.TTS;

        startTTSInner();
    }

    /**
     * Needs a current chapter. The listener is set again on every start because stopTTSInner
     * clears it. ttsStarted becomes true only after the first paragraph, so that paragraph starts
     * at the page's first element.
     */
    public void startTTSInner() {
        if (!updateCurrentPageCanOption()) {
            return;
        }

        if (ttsManager == null) {
            ttsManager = new TtsController();
        }
        ttsManager.setTTSListener(ttsListener);
        speakCurrentChapter();

        ttsStarted = true;
    }


    @Override
    public void pauseTTS() {

    }

    /**
     * Only re-highlights the paragraph being spoken, 500 ms later through message 3; a missing or
     * tip paragraph is just logged.
     */
    @Override
    public void resumeTTS() {
        if (!updateCurrentPageCanOption()) {
            return;
        }
        Chapter currentChapter = getCurrentChapter();
        ParagraphText paragText = null;
        if (ttsManager != null) {
            paragText = ttsManager.getCurrent();
        }
        if (paragText == null || paragText.isTip()) {
            printLogE(" resumeTTS paragText is null or tip ");
        } else {
            printLog(" resumeTTS " + currentChapter + ",[" + getCurrentPageIndexInChapter() + "]");
            printLog(" resumeTTS " + paragText);
            Message l_msg = handler.obtainMessage(3);
            l_msg.obj = paragText;
            handler.sendMessageDelayed(l_msg, 500);
        }
    }

    @Override
    public void onActivityPause() {
        backgroundTts = true;
        printLog(" onActivityPauseTTS ");
    }

    protected boolean backgroundTts = false;

    @Override
    public void onActivityResume() {
        backgroundTts = false;
        boolean autoNexted = ttsManager == null || ttsManager.isStop();
        if (autoNexted) {
            resetReader();
            repaintReader();
        } else {
            repaintSync(true, true);
            resumeTTS();
        }
        printLog(" onActivityResumeTTS " + getCurrentChapter() + ",[" + getCurrentPageIndexInChapter() + "]");
    }

    @Override
    public void stopTTS() {
        printLog(" stopTTS ");
        readStatus = ReadStatus.Read;
        stopTTSInner(true);
    }

    /**
     * Messages 1 to 3 are removed so that delayed speak, restart and highlight steps cannot run
     * after stop. The engine is stopped only if startTTSInner has created ttsManager.
     */
    public void stopTTSInner(boolean needRepaint) {
        // Drawings are cleared on both the previous and the current page, but the repaint clears
        // only the previous one.
        ttsStarted = false;
        if (ttsManager != null) {
            ttsManager.resetTTSListener();
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        if (ttsManager != null) {
            ttsManager.stopTTS();
        }
        clearTtsHighlight();
        if (needRepaint) {
            repaintSync(true, false);
        }
    }

    /**
     * Runs when speech reaches the end of the book or of the day's plan. For isDangEpub books
     * outside plan type 1, a foreground reader turns one more page. Then a closing tip is spoken:
     * the training tip under plan type 1 before the last page, the trial tip for unbought
     * isDangEpub books, and the full-book tip otherwise. The tip is flagged, so onTtsCompleted
     * stops speech after it.
     */
    private void finishTtsAtEnd() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        clearTtsHighlight();
        repaintSync(true, false);

        if (getReadInfo().isDangEpub() && getReadInfo().getPlanType() != 1) {
            if(!backgroundTts){
                doFunction("nextPage");
            }
        }

        TipManager instance2 = TipManager.getInstance();
        String lastTip = instance2.getFullBookLastTip();
        if (getReadInfo().getPlanType() == 1 &&
                !isLastPageInBook()) {
            lastTip = instance2.getTrainingLastTip();
        } else if (getReadInfo().isDangEpub() && !getReadInfo().isBought()) {
            lastTip = instance2.getTryBookLastTip();
        }

        ParagraphText paragText = new ParagraphText();
        paragText.setText(lastTip);
        paragText.setEndEmtIndex(new BaseJniWarp.ElementIndex(lastTip.length()));
        paragText.setTip(true);
        ttsManager.startTTS(paragText);
    }

    /**
     * Speaks the next paragraph and highlights the part of it that is on the current page.
     */
    private void speakCurrentChapter() {
        Chapter chapter = getCurrentChapter();
        ParagraphText paragText = startParagraphTts(chapter);
        highlightTtsParagraph(chapter, paragText);
    }

    /**
     * The host cuts a paragraph of at most maxLen characters starting at the chosen element. If
     * the result is invalid and the start is not at the page end, it is stored as current and the
     * paragraph is asked for once more with a recomputed start.
     */
    private ParagraphText startParagraphTts(Chapter chapter) {
        ParagraphText paragText;
        boolean isFirst = isTtsNotStarted();
        int elementIndex = getTtsStartIndex();
        int maxLen = ttsManager.calcMaxLen(context);
        paragText = getParagraphText(chapter, elementIndex, isFirst, maxLen);
        printLog(" startTTS ParagraphText " + chapter + "," + isFirst + "," + elementIndex);
        if (paragText.isIllegality()) {
            printLogE(" tts paragText is illegality " + paragText);
            if (!isPageEnd(elementIndex)) {
                ttsManager.setCurrent(paragText);
                isFirst = isTtsNotStarted();
                elementIndex = getTtsStartIndex();
                paragText = getParagraphText(chapter, elementIndex, isFirst, maxLen);
            }
        }
        ttsManager.startTTS(paragText);
        return paragText;
    }

    /**
     * Highlights only the part of the paragraph on this page. For example, a page of elements
     * 100..180 and a paragraph of 160..230 give 160..180.
     */
    private void highlightTtsParagraph(Chapter chapter, ParagraphText paragText) {
        if (paragText.isIllegality()) {
            printLog(" light paragText is illegality ");
            return;
        }
        int pageIndexInChapter = getCurrentPageIndexInChapter();
        PageRange pageRange = getCurrentPageRange();
        BaseJniWarp.ElementIndex min = BaseJniWarp.ElementIndex.max(pageRange.getStartIndex(), paragText.getStartEmtIndex());
        BaseJniWarp.ElementIndex max = BaseJniWarp.ElementIndex.min(pageRange.getEndIndex(), paragText.getEndEmtIndex());
        Rect[] rects = getEpubBM().getSelectedRectsByIndex(chapter , pageIndexInChapter, min, max);
        drawCurrentSelection(DrawingType.ShadowTTS, new Point(), false, new Point(), false, null, rects);
    }

    /**
     * Null rectangles remove the speech highlight from the previous and current pages.
     */
    private void clearTtsHighlight() {
        drawSelection(DPageIndex.Previous, DrawingType.ShadowTTS, new Point(), false, new Point(), false, null, null);
        drawSelection(DPageIndex.Current, DrawingType.ShadowTTS, new Point(), false, new Point(), false, null, null);
    }

    // 起始
    private int getTtsStartIndex() {
        int startIndex = 0;
        if (chapterTtsFinished) {
            chapterTtsFinished = false;
        } else {
            PageRange cr = getCurrentPageRange();
            startIndex = cr.getStartIndexToInt();
            if (!isTtsNotStarted()) {
                startIndex = ttsManager.getNextElementIndex();
            }
        }
        return startIndex;
    }

    /**
     * Both conditions are needed: the manager exists and the status is TTS.
     */
    private boolean isTtsSpeaking(){
        return ttsManager != null && readStatus == ReadStatus.TTS;
    }


    private boolean isTtsNotStarted() {
        return !ttsStarted;
    }

    /**
     * True when the index is at or beyond the page's last element.
     */
    private boolean isPageEnd(int startIndex) {
        PageRange cr = getCurrentPageRange();
        return startIndex >= cr.getEndIndexToInt();
    }

    /**
     * Set when speech has run past the chapter's end, so getTtsStartIndex restarts at element 0 of
     * the new chapter.
     */
    protected boolean chapterTtsFinished = false;
    /**
     * Set once the progress callback has already turned the page for a paragraph that runs across
     * pages, so that paragraph triggers only one early turn.
     */
    protected boolean completeParCrossed = false;

    public boolean isCompleteParTextCrossPage() {
        return completeParCrossed;
    }

    public void setCompleteParTextCrossPage() {
        completeParCrossed = true;
    }

    public void resetCompleteParTextCrossPage() {
        completeParCrossed = false;
    }

    /**
     * Finished means past the end of the last chapter, or past the plan's bounds; the plan part
     * applies only under plan type 1.
     */
    private boolean isBookTtsFinished(int startIndex) {
        return isLastChapter(getCurrentChapter()) && isChapterTtsFinished(startIndex) ||
         isElementOutPlanRange(getCurrentChapter(), startIndex, false) != 0;
    }

    private boolean isChapterTtsFinished(int startIndex) {
        PageRange p = chapterRange;
        if(p == null){
            printLogE(" chapter tts finish cRange == null ");
            return false;
        }
        return startIndex >= p.getEndIndexToInt();
    }

    protected final int maxCrossCount = 5;
    /**
     * True on the last two pages of the chapter. For example, with 8 pages, pages 7 and 8 ask for
     * the next chapter to be laid out in advance.
     */
    private boolean isNextPageNeedCompose() {
        int currentChapterPageCount = getCurrentChapterPageCount();
        int currPi2 = getCurrentPageIndexInChapter();
        return currPi2 == currentChapterPageCount
                || currPi2 + 1 >= currentChapterPageCount;
    }

    /**
     * In the background, a paragraph that ends the page advances through onScrollingEnd, lays out
     * the next chapter early near the end, and the next paragraph is spoken at once. In the
     * foreground, a page end turns the page. If the new page is checked as the chapter's last, the
     * chapter is marked done and speech restarts through message 2; otherwise message 1 speaks on
     * after 500 ms. A paragraph that does not end the page continues right away.
     */
    private void onTtsParagraphDone(ParagraphText paragText) {
        int endIndex = paragText.getEndIndexToInt();
        boolean bookTtsFinished = isBookTtsFinished(endIndex);
        if (bookTtsFinished) {
            finishTtsAtEnd();
            printLog(" tts nextparag, lastpage in book ");
        } else {
            boolean isBackgroundTTS = backgroundTts;
            printLog(" tts nextparag, nextpage bgTTS： " + isBackgroundTTS);
            if (isBackgroundTTS) {
                boolean isPageFinish = isPageEnd(endIndex);
                if (isPageFinish) {
                    printLog(" tts nextparag, isPageFinish true ");
                    boolean isChapterTTSFinish = isChapterTtsFinished(endIndex);
                    if (isChapterTTSFinish) {
                        printLog(" tts nextparag, isChapterTTSFinish true ");
                        chapterTtsFinished = true;
                    }
                    onScrollingEnd(DPageIndex.Next);

                    boolean needCompose = isNextPageNeedCompose();
                    if (needCompose) {
                        Chapter nextChapter = getPrevOrNextChapter(DPageIndex.Next, getCurrentChapter());
                        printLog(" tts nextparag, pre composing chapter, " + nextChapter);
                        preComposeChapter(nextChapter);
                    }

                } else {
                    printLog(" tts nextparag, isPageFinish false ");
                }

                startParagraphTts(getCurrentChapter());

            } else {
                if (isPageEnd(endIndex)) {
                    printLog(" tts nextparag, nextpage true ");
                    handler.removeMessages(1);

                    doFunction("nextPage");
                    if (isLastPageInChapter()) {// 不跨页
                        printLog(" tts nextparag, isLastPageInChapter ");
                        chapterTtsFinished = true;
                        handler.sendEmptyMessageDelayed(2, 500);
                    } else {
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                } else {
                    printLog(" tts nextparag, nextpage false ");
                    speakCurrentChapter();
                }
            }
        }
    }

    // read state
    public void onBookTTSFinish() {
        doFunction("function.code.tts.stop", true);
    }


    /**
     * index is the spoken offset inside the paragraph text, so the element reached is the
     * paragraph start plus index. For example, a start of 150, index 25 and page end 170 give 175,
     * which is past the page. With a paragraph of 60 characters, 35 remain (more than 5), so the
     * page turns early. In the foreground the highlight is redrawn 400 ms later if the next page
     * is inside the plan.
     */
    protected final void onTtsProgress(int index, int len, int paragLen) {
        ParagraphText paragText = ttsManager.getCurrent();
        int paragTextEndEmtIndex = paragText.getStartIndexToInt() + index;

        boolean isNextParagOnSpeadProgress = isNextParagOnSpeadProgress(paragText, index, paragLen, paragTextEndEmtIndex);

        if (isNextParagOnSpeadProgress) { // 来下面一段
            printLog(" tts progress page finish " + index + "," + len + "," + paragLen);
            setCompleteParTextCrossPage();

            boolean isBookTtsFinished = isBookTtsFinished(paragTextEndEmtIndex);
            if (isBookTtsFinished) {
                finishTtsAtEnd();
                printLog(" tts progress nextparag, lastpage in book ");
            } else {
                boolean isBackgroundTTS = backgroundTts;
                if (isBackgroundTTS) {
                    printLog(" tts progress nextparag, isBackgroundTTS next ");
                    onScrollingEnd(DPageIndex.Next);
                    boolean neednext = isNextPageNeedCompose();
                    if (neednext) {
                        Chapter chapter = getPrevOrNextChapter(DPageIndex.Next, getCurrentChapter());
                        printLog(" tts progress nextparag, pre composing chapter, " + chapter);
                        preComposeChapter(chapter);
                    }
                } else {
                    doFunction("nextPage");
                    if (isOutPlanRange(DPageIndex.Next) == 0) {
                        Message l_msg = handler.obtainMessage(3);
                        l_msg.obj = paragText;
                        handler.sendMessageDelayed(l_msg, 400);

                    }
                }
            }
        }
    }

    /**
     * A paragraph length of 0 or less falls back to the text length. The early turn happens at
     * most once per paragraph and not for the last 5 characters.
     */
    public boolean isNextParagOnSpeadProgress(ParagraphText paragText, int indexOfThePageEnd, int paragLen,
                                              int paragTextEndEmtIndex) {
        // 来下面一段
        boolean isPageEnd = isPageEnd(paragTextEndEmtIndex);

        int paragTextEndIndex = paragLen <= 0 ? paragText.getTextLen() : paragLen;

        boolean b1 = isPageEnd && paragTextEndIndex - indexOfThePageEnd > 5;
        boolean b2 = isCompleteParTextCrossPage();
        boolean isNextParagOnSpeadProgress = b1 && !b2;
        return
                isNextParagOnSpeadProgress;
    }


    /**
     * A missing or tip paragraph ends speech through the stop function. If progress already turned
     * the page, the flag is cleared, and the end of the book speaks the closing tip. Otherwise a
     * paragraph ending at the page end goes through onTtsParagraphDone, and any other continues on
     * the new page. Without an early turn, onTtsParagraphDone decides.
     */
    protected final void onTtsCompleted() {
        ParagraphText paragText = ttsManager.getCurrent();
        if (paragText == null || paragText.isTip()) {
            printLog(" parText null or tip 2 ");
            onBookTTSFinish();
            return;
        }

        boolean paragTextCrossPage = isCompleteParTextCrossPage();
        if (paragTextCrossPage) {
            printLog(" tts onCompleted progress already nextpage  ");
            resetCompleteParTextCrossPage();
            boolean isBookTtsFinished = isBookTtsFinished(paragText.getEndIndexToInt());
            if (isBookTtsFinished) {
                finishTtsAtEnd();
                printLog(" tts onCompleted, lastpage in book ");
            } else {
                boolean parag = isPageEnd(paragText.getEndIndexToInt());
                printLog(" tts onCompleted, onlyParagraphText=" + parag);
                if (parag) {
                    onTtsParagraphDone(paragText);
                } else {
                    speakCurrentChapter();
                }
            }
        } else {
            printLog(" tts onCompleted " + paragText.getStartEmtIndex() + "," + paragText.getEndEmtIndex());
            onTtsParagraphDone(paragText);
        }
    }

    IEpubReaderController.OnCoverRectStateListener coverRectListener = new CoverRectListener(this);

    /**
     * Hides the player and forgets the inner media path.
     */
    @Override
    public void onMediaStop() {
        globalWindow.hideAudio();
        stopMedia(true);
    }

    @Override
    public void hideMedia() {
        globalWindow.hideAudio();
    }

    @Override
    public boolean isShowMedia() {
        return globalWindow.isShowingAudio();
    }

    @Override
    public boolean changeVideoOrientation() {
        EpubPageView pageView = getVideoView();
        return pageView != null ? pageView.changeVideoOrientation() : false;
    }

    /**
     * Returns null unless the widget is a PagedScrollContainer whose current page is an
     * EpubPageView; callers then return false or do nothing.
     */
    private EpubPageView getVideoView(){
        RenderTargets widget = getReaderWidget();
        if(widget instanceof PagedScrollContainer){
            BasePageView page = ((PagedScrollContainer)widget).getCurrentView();
            if(page instanceof EpubPageView){
                return (EpubPageView)page;
            }
        }
        return null;
    }

    @Override
    public void resetVedioView() {
        EpubPageView pageView = getVideoView();
        if(pageView != null) {
            pageView.resetVedioView();
            pageView.showPlayIcon();
        }
    }

    @Override
    public boolean isVideoShow() {
        EpubPageView pageView = getVideoView();
        return pageView != null ? pageView.isVideoShow() : false;
    }

    @Override
    public boolean isVideoLandscape() {
        EpubPageView pageView = getVideoView();
        return pageView != null ? pageView.isVideoLandscape() : false;
    }

    @Override
    public void resetVedioViewWithOutOrientation() {
        EpubPageView pageView = getVideoView();
        if(pageView != null) {
            pageView.resetVedioViewWithOutOrientation();
            pageView.showPlayIcon();
        }
    }

    /**
     * For book type 4 the stored selection is returned. Otherwise paragraphs between the two pages
     * are read from the whole chapter, with a byte range added for a TxtChapter. The first
     * paragraph is added as is and each later one is wrapped in a paragraph tag with a 2em indent;
     * no paragraphs give an empty string.
     */
    public String getSelectedTextWithPara(int fromPage, int toPage) {
        if (getReadInfo().getEBookType() == 4) {
            return selectedText;
        }
        BaseJniWarp jniWarp = new BaseJniWarp();
        BaseJniWarp.EPageIndex epageIndex = new BaseJniWarp.EPageIndex();
        epageIndex.filePath = currentChapter.getPath();
        epageIndex.pageIndexInChapter = -1;
        epageIndex.bookType = 1;
        if (getReadInfo().getEBookType() == 3) {
            epageIndex.bookType = 3;
            TxtChapter chapter = (TxtChapter)currentChapter;
            epageIndex.startByte = chapter.getStartByte();
            epageIndex.endByte = chapter.getEndByte();
        }
        String[] strings = jniWarp.getTextWithPara(epageIndex, fromPage, toPage);
        String str = new String();
        if (strings.length > 0) {
            str = str + strings[0];
            for (int i = 1; i < strings.length; i++) {
                str += "<p style=\"text-indent:2em;\">" + strings[i] + "</p>";
            }
        }
        return str;
    }

    /**
     * Returns false for plan type 0 or a destroyed host, and true without recording anything when
     * there is no chapter. It times the page since the last call, converts its range to weighted
     * positions using the image weight, adds sample buckets, and updates the maximum progress. The
     * total and daily finish rates are raised but never lowered. For example, with 5000 before the
     * chapter, a page end of 300, a day start of 4800 and a total of 20000, today is 0.025 and the
     * total is 0.265.
     */
    public boolean updateCurrentPageReadPlanInfo() {
        if (getReadInfo().getPlanType() == 0)
            return false;
        if (currentChapter == null) {
            return true;
        }
        if (epubBookManager == null || epubBookManager.isAlreadyDestroy()) {
            return false;
        }
        int pi = getCurrentPageIndexInChapter();
        if (getReadInfo().isDangEpub()) {
            if (isLastPageInBook()) {
                // On the last page of an isDangEpub book, the page before is measured.
                pi--;
            }
        }
        EpubWrap ew = new EpubWrap();
        PageRange pr = epubBookManager.getPageStartAndEndIndex(currentChapter, pi);

        long cur = new Date().getTime();
        float time = (float)(cur - lastReadTime) / 1000;

        LogM.e("read " + currentChapter + " pageindex " + pi + " time " + time);
        lastReadTime = cur;

        int start = ew.convertIndexToWeightedIndex(currentChapter.getPath(), pr.getStartIndexToInt(), getReadInfo()
                .getImageWeight());
        // end + 1, so the weighted end includes the page's last element.
        int end = ew.convertIndexToWeightedIndex(currentChapter.getPath(), pr.getEndIndexToInt() + 1, getReadInfo().getImageWeight());

        addReadSamples(start, end, time, pr.getStartIndexToInt(), pr.getEndIndexToInt());

        int chapterIndex = getChapterIndex(currentChapter);
        int rateReadIndex = pr.getEndIndexToInt();
        Chapter startChapter = getBook().getChapter(getReadInfo().getDayReadStartChapterIndex());
        Chapter endChapter = getBook().getChapter(getReadInfo().getDayReadEndChapterIndex());
        int dayReadStart = ew.convertIndexToWeightedIndex(startChapter.getPath(), getReadInfo()
                .getDayReadStartElementIndex(), getReadInfo().getImageWeight())
                + getReadInfo().getBeforeChapterReadCount(getReadInfo().getDayReadStartChapterIndex());
        int dayReadEnd = ew.convertIndexToWeightedIndex(endChapter.getPath(), getReadInfo().getDayReadEndElementIndex(), getReadInfo()
                .getImageWeight())
                + getReadInfo().getBeforeChapterReadCount(getReadInfo().getDayReadEndChapterIndex());

        float todayRate = (float)(getReadInfo().getBeforeChapterReadCount(chapterIndex) + end - dayReadStart)
                / getReadInfo().getTotalWeighedReadCount();

        float progressRate = (float)(getReadInfo().getBeforeChapterReadCount(chapterIndex) + end)
                / getReadInfo().getTotalWeighedReadCount();
        getReadInfo().updateMaxReadProgress(chapterIndex, rateReadIndex);
        if (progressRate > getReadInfo().getTotalFinishRate()) {
            getReadInfo().setTotalFinishRate(progressRate);
        }
        if (todayRate > getReadInfo().getDayFinishRate()) {
            getReadInfo().setDayFinishRate(todayRate);
        }
        float calcTodayReadCoverRage = calcTodayReadCoverage(dayReadStart, dayReadEnd);
        getReadInfo().setTodayCoverageRate(calcTodayReadCoverRage);
        return true;

    }

    /** 本章节号中今日阅读进度 */
    public void updateTodayReadProgressRate() {
        // 读书进度、覆盖率计算
        if (getReadInfo().getPlanType() == 0) {
            return;
        }

        int pi = getCurrentPageIndexInChapter();
        EpubWrap ew = new EpubWrap();
        PageRange pr = epubBookManager.getPageStartAndEndIndex(currentChapter, pi);
        int endWidgetIndex = ew.convertIndexToWeightedIndex(currentChapter.getPath(), pr.getEndIndexToInt() + 1, getReadInfo()
                .getImageWeight());

        int chapterIndex = getChapterIndex(currentChapter);
        Chapter startChapter = getBook().getChapter(getReadInfo().getDayReadStartChapterIndex());
        Chapter endChapter = getBook().getChapter(getReadInfo().getDayReadEndChapterIndex());
        int dayReadStart = ew.convertIndexToWeightedIndex(startChapter.getPath(), getReadInfo()
                .getDayReadStartElementIndex(), getReadInfo().getImageWeight())
                + getReadInfo().getBeforeChapterReadCount(getReadInfo().getDayReadStartChapterIndex());
        int dayReadEnd = ew.convertIndexToWeightedIndex(endChapter.getPath(), getReadInfo().getDayReadEndElementIndex(), getReadInfo()
                .getImageWeight())
                + getReadInfo().getBeforeChapterReadCount(getReadInfo().getDayReadEndChapterIndex());
        int dayRead = getReadInfo().getBeforeChapterReadCount(chapterIndex) + endWidgetIndex;
        float calcTodayReadCoverRage = calcTodayReadCoverage(dayReadStart, dayReadEnd);
        getReadInfo().setTodayCoverageRate(calcTodayReadCoverRage);

        float todayRate = (float)(dayRead - dayReadStart) / getReadInfo().getTotalWeighedReadCount();
        float progressRate = (float)(getReadInfo().getBeforeChapterReadCount(chapterIndex) + endWidgetIndex)
                / getReadInfo().getTotalWeighedReadCount();
        if (progressRate > getReadInfo().getTotalFinishRate()) {
            getReadInfo().setTotalFinishRate(progressRate);
        }
        if (todayRate > getReadInfo().getDayFinishRate()) {
            getReadInfo().setDayFinishRate(todayRate);
        }

        float todaycurRate = (float)(dayRead - dayReadStart + 1) / (dayReadEnd - dayReadStart + 1);
        if (todaycurRate < 0)
            todaycurRate = 0;
        if (todaycurRate > 1)
            todaycurRate = 1;
        // 百分比，截断保留3位小数
        todaycurRate = (int)(todaycurRate * 100000.0F) / 1000.0F;
        if (todaycurRate > getReadInfo().getProcessRateToday()) {
            getReadInfo().setProcessRateToday(todaycurRate);
        }
        // 更新显示
        updateCurReadProgressRate(getReadInfo().getProcessRateToday());
    }

    /**
     * A page's buckets count as read if it spans at least 20 weighted units and stayed open over 3
     * seconds, or spans fewer than 50 units, or has fewer than 5 elements. Every bucket from start
     * to end, both included, is then added. For example, 120 units, 2 seconds and 30 elements add
     * nothing.
     */
    private void addReadSamples(int start, int end, float time, int startIndex, int endIndex) {
        if (((end - start) >= 20 && time > 3) || (end - start) < 50 || (endIndex - startIndex) < 5) {
            int samples = getSampleIndex(start);
            int nextSamples = getSampleIndex(end);
            while (samples <= nextSamples) {
                getReadInfo().addOneSample(samples);
                ++samples;
            }
        }
    }

    public float calcTodayReadCoverage(int dayReadStart, int dayReadEnd) {
        // Converts weighted positions into sample bucket numbers. As in getSampleIndex, a zero
        // per-sample count maps to bucket 0.
        int perSample = getReadInfo().getReadCountPerSample();
        int dayReadStartIndex = perSample == 0 ? 0 : dayReadStart / perSample;
        int dayReadEndIndex = perSample == 0 ? 0 : dayReadEnd / perSample;
        return getReadInfo().calcTodayReadCoverRage(dayReadStartIndex, dayReadEndIndex);
    }

    /**
     * Bucket = (weighted count before the chapter + position) / count per sample. For example,
     * 5000 + 300 with 100 per sample gives bucket 53.
     */
    private int getSampleIndex(int wIndex) {
        if (getReadInfo().getReadCountPerSample() == 0) {
            return 0;
        }
        int chapterIndex = getChapterIndex(getCurrentChapter());
        return (getReadInfo().getBeforeChapterReadCount(chapterIndex) + wIndex) / getReadInfo().getReadCountPerSample();
    }

    // 阅读上限
    private void showTrainingBuyDialog(int out) {
        Activity ctx = readerApp.getContext();
        if (ctx instanceof ReadActivity) {
            if (isTtsSpeaking()) {
                finishTtsAtEnd();
                ((ReadActivity)ctx).stopTTS();
            }
            float progressRateToday = getReadInfo().getProcessRateToday();
            boolean progressComplete = progressRateToday >= 100;
            boolean coverComplete = getReadInfo().getTodayCoverageRate() >= 0.9;
            boolean showTrainingDailyComplete = progressComplete && coverComplete
                    && ((ReadActivity)ctx).showTrainingDailyComplete();
            if (!showTrainingDailyComplete) {
                if (out != 0) {
                    ((ReadActivity)ctx).sendTrainingBuyDlgMessage(out > 0);
                }
            }
        }
    }

    public void updateCurReadProgressRate(float curHoldType) {
        Activity ctx = readerApp.getContext();
        if (ctx instanceof ReadActivity) {
            ((ReadActivity)ctx).updateCurReadProgressRate(curHoldType);
        }
    }

    @Override
    public IEpubReaderController.OnCoverRectStateListener getCoverRectChangeListener() {
        return coverRectListener;
    }

    /**
     * Receives the result of the asynchronous jump started by gotoPage(GoToParams).
     */
    public final IEpubReaderController.OnGotoPageListener gotoCallback = new GotoPageListener(this);

    final DictionaryPopup.ActionListener floatingOperation = new ReaderActionListener(this);

    final DictionaryPopup.NoteOperationCallback noteWindowOperation = new NoteOperationListener(this);

    final DictionaryPopup.DictionaryCallback dictOperation = new DictionaryListener(this);

    final DictionaryPopup.PanelListener searchOperation = new SearchPanelListener(this);

    final DictionaryPopup.SearchListener searchResultOperation = new SearchCallback(this);


    /**
     * False until the first paragraph of a session has been handed out, so getTtsStartIndex begins
     * at the page start; stopTTSInner clears it again.
     */
    protected boolean ttsStarted = false;
    final TtsManager.SpeakProgressListener ttsListener = new TtsProgressListener(this);
}
