/*
 * Adapts a PDF opened through the PdfReader singleton to the reflow reading pipeline of
 * BaseFormatBook. openBook opens the file, makes one PdfChapter per PDF page, and starts the
 * native reflow engine with optional clip rectangles. loadChapters then lays out each page through
 * PDFReflowWrap, recording page ranges in PdfBookCache. Page numbers inside a chapter start at 1
 * here, but the native reflow calls take zero-based page indexes, so most methods subtract one
 * before calling reflowWrap. PdfPageTask turns a task request into a chapter, a page in that
 * chapter and its element range. Drawing is serialized on drawLock.
 */
package com.dangdang.reader.dread.format.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.dangdang.reader.dread.data.AnchorElement;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.BaseFormatBook;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.GeometryConverter;
import com.dangdang.reader.dread.format.PageRange;
import com.dangdang.reader.dread.format.epub.BookHost;
import com.dangdang.reader.dread.format.epub.ClickResult;
import com.dangdang.reader.dread.format.epub.EpubBookCache;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageRect;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PdfOpenListener;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.dread.jni.BaseJniWarp.EPoint;
import com.dangdang.reader.dread.jni.BaseJniWarp.ERect;
import com.dangdang.reader.dread.jni.BaseJniWarp.ElementIndex;
import com.dangdang.reader.dread.jni.ChaterInfoHandler;
import com.dangdang.reader.dread.jni.DrawInteractiveBlockHandler;
import com.dangdang.reader.dread.jni.OutlineItem;
import com.dangdang.reader.dread.jni.PDFReflowWrap;
import com.dangdang.reader.dread.jni.PDFReflowWrap.PageElementIndexRange;
import com.dangdang.reader.dread.jni.PDFReflowWrap.PdfElementIndex;
import com.dangdang.reader.dread.jni.PDFReflowWrap.PdfPageRange;
import com.dangdang.reader.dread.jni.PDFReflowWrap.PdfReflowPage;
import com.dangdang.reader.dread.jni.ParagraphTextHandler;
import com.dangdang.reader.dread.util.BookCacheUtil;
import com.dangdang.reader.dread.util.BookStructConvert;
import com.dangdang.zframework.log.LogM;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * pdf文件,涉及到的页索引.
 * 1. PdfReader(jni)获得的pdfPageIndex, 从0开始(方法调用也是从0), 简称pageIndex.
 * 2. 此类（PdfController）的pageIndexInChapter, 由于每页只有一个章节,所以这个index从1开始.
 * 重排的页索引：pdfPageIndex, pageIdxInPdfPage+1, pageIdxInPdfPage 为在重排后的PDF页中的索引.
 */
public final class PdfController extends BaseFormatBook implements PdfReflowDocument, Runnable {
    /**
     * The Book passed to the constructor, cast to PdfBook; openBook fills its chapter list,
     * outline and PDF page count, and getBook returns it.
     */
    private PdfBook pdfBook;
    /**
     * Starts true and is set to false only after restoreBookCache succeeds.
     */
    private boolean checkPdf = true;
    /**
     * Registered with the PdfReader singleton in openBook, before the file is opened.
     */
    final PdfOpenListener parserListener = new PdfParserListener(this);
    /**
     * Native wrapper behind all layout, drawing, selection and text calls; the constructor also
     * hands it to the base class as its jni wrapper.
     */
    private PDFReflowWrap reflowWrap;

    /**
     * Created lazily by getChapterPageCount while the book cache can't be used yet, and cleared by
     * reSet.
     */
    private PageCountCache pageCountCache = null;
    /**
     * Holds at most one external listener: registering replaces the previous one, and
     * unregistering clears it whatever listener is passed.
     */
    private PdfOpenListener openListener;
    /**
     * Set by PdfReader.openFile; zero means no document was opened, which hasDocument tests.
     */
    long bookHandle;

    /**
     * drawLock serializes page drawing; cacheLock guards the native page-cache query in
     * isInPageInfoCache.
     */
    private Object drawLock = new Object();
    private Object cacheLock = new Object();

    /**
     * Every other method casts getBookCache() to PdfBookCache, so this must keep returning that
     * type.
     */
    @Override
    protected EpubBookCache createBookCache() {
        return new PdfBookCache();
    }

    /**
     * Throws ClassCastException if the book is not a PdfBook.
     */
    public PdfController(Context context, Book book) {
        super(context, book);
        pdfBook = (PdfBook) book;
        reflowWrap = new PDFReflowWrap();
        setJniWarp(reflowWrap);
    }

    @Override
    protected void onPrepare() {
    }

    /**
     * Runs a PdfOpenRunnable on the new thread, whereas startRead runs this controller's own
     * run().
     */
    public void preStartRead(BookInfo2 bookInfo) {
        this.bookInfo = bookInfo;
        bookFile = bookInfo.getBookFile();
        startThread(new PdfOpenRunnable(this));
    }

    @Override
    protected void startRead(BookInfo2 bookInfo) {
        this.bookInfo = bookInfo;
        bookFile = bookInfo.getBookFile();
        startThread(this);
    }

    /**
     * The book must be prepared before composing starts, because composing reads the chapter list
     * that opening builds.
     */
    @Override
    public void run() {
        prepareBook();
        startComposing();
    }

    /**
     * Resolves one page request against a host that must also be a PdfReflowDocument, since the
     * constructor casts it.
     */
    public static final class PdfPageTask extends BaseTask2 {
        private PdfReflowDocument pdfReader;

        public PdfPageTask(TaskRequest request, BookHost bookHost) {
            super(request, bookHost);
            this.pdfReader = (PdfReflowDocument) bookHost;
        }

        /**
         * Finds the page in the chapter by request type (anchor, last page or element index), then
         * asks the host for that page's element range and wraps all three in a TaskResult.
         */
        @Override
        public TaskResult processTaskImpl() throws Exception {
            Chapter chapter = request.getChapter();
            PdfChapter pdfChapter = (PdfChapter) chapter;
            int pageIndexInChapter = 1;
            int pageCount = -1;
            // When no page count is known, native code reports which PDF page really holds this
            // chapter's reflowed page; e.g. chapter page 5 mapped to PDF page 4 at index 2 swaps
            // in a chapter for page 4 and sets the page index to 3.
            if (!request.isCacheChapter()) {
                pageCount = host.getChapterPageCount(pdfChapter, false);
                if (pageCount <= 0) {
                    PdfReflowPage pdfReflowPage = pdfReader.getPdfReflowPage(pdfChapter.getPdfPage());
                    if (pdfChapter.getPdfPage() != pdfReflowPage.getPdfPageIndex()) {
                        String bookFile = pdfChapter.getPath();
                        pdfChapter = new PdfChapter(pdfReflowPage.getPdfPageIndex());
                        pdfChapter.setPath(bookFile);

                        pageIndexInChapter = pdfReflowPage.getPageIndexInPdfPage() + 1;
                    }
                }
            }
            // 用于取页面起止索引的页号
            int rangePageIndex;
            // When the host is this controller, as createTask arranges, the anchor lookup always
            // yields page 1.
            if (request.isAnchor()) {
                pageIndexInChapter = host.getPageIndexInHtmlByAnchor(pdfChapter, request.getAnchor());
                rangePageIndex = pageIndexInChapter;
            } else if (request.isLastPage()) {
                // pageCount stays -1 only when the cache-chapter branch skipped counting, so the
                // count is fetched here. A count found above is the last page; without one
                // pageIndexInChapter keeps the value set above, which is 1 unless the chapter was
                // swapped.
                if (pageCount == -1) {
                    pageIndexInChapter = host.getChapterPageCount(pdfChapter, false);
                } else if (pageCount > 0) {
                    pageIndexInChapter = pageCount;
                }
                rangePageIndex = pageIndexInChapter;
            } else {
                // An element index of zero or less maps to page 1; otherwise the native layout
                // locates the page that holds it.
                pageIndexInChapter = host.getPageIndexInChapter(pdfChapter, request.getElementIndex());
                rangePageIndex = pageIndexInChapter;
            }
            LogM.i(getClass().getSimpleName(), " processTaskImpl " + pdfChapter + ", type="
                    + request.getType() + ", " + request.getElementIndex());
            // Uses the possibly swapped chapter, so the range and the chapter in the result refer
            // to the same PDF page.
            PageRange pageRange = host.getPageStartAndEndIndex(pdfChapter, rangePageIndex);
            result = new TaskResult();
            result.setChapter(pdfChapter);
            result.setPageIndexInChapter(pageIndexInChapter);
            result.setPageRange(pageRange);
            return result;
        }

    }


    /**
     * Opens the file, builds chapters and outline from the parsed document, then starts the native
     * parse engine with the page count and clip rectangles.
     */
    @Override
    protected Book openBook(String path, int paraCount, boolean isFirstRunning) throws FileNotFoundException {
        PdfReader reader = PdfReader.getInstance();
        reader.registerParserListener(parserListener);
        bookHandle = reader.openFile((PdfReadInfo) bookInfo);
        // A zero handle means the open failed; the unfilled book is returned and the parse engine
        // is not started.
        if (!hasDocument()) {
            return pdfBook;
        }

        // This local shadows the field; its data is copied into this.pdfBook below.
        PdfBook pdfBook = PdfReader.getInstance().buildDocumentInfo();

        int pdfPageCount = 0;
        if (pdfBook != null) {
            pdfPageCount = pdfBook.getPdfPageCount();

            List<Chapter> chapterList = new ArrayList<>();
            String bookFile = this.bookFile;

            // One chapter per PDF page, zero-based; a 3-page file yields chapters for pages 0, 1
            // and 2, all with the same path.
            for (int pageIndex = 0; pageIndex < pdfPageCount; pageIndex++) {
                PdfChapter pdfChapter = new PdfChapter();
                pdfChapter.setPdfPage(pageIndex);
                pdfChapter.setPath(bookFile);
                chapterList.add(pdfChapter);
            }
            
             /*设置目录信息*/
            List<Book.BaseNavPoint> navPoints = pdfBook.getNavPointList();
            if (navPoints != null) {
                int navLength = navPoints.size();
                for (int i = 0; i < navLength; i++) {
                    // Every outline entry must be an OutlineItem, or the cast throws.
                    OutlineItem current = (OutlineItem) navPoints.get(i);
                    current.setPath(bookFile);
                }
            }

            PdfBookCache bookCache = (PdfBookCache) super.getBookCache();
            // The cache keeps the PDF page count alongside the page maps that loadChapters stores.
            bookCache.setPdfPageCount(pdfPageCount);

            this.pdfBook.setNavPointList(navPoints);
            this.pdfBook.setPdfPageCount(pdfPageCount);
            this.pdfBook.setChapterList(chapterList);
            /*滗干文档*/
            pdfBook.clear();
        }
        printLog(" pdfcycle initPdfParseEngine ");
        // Clip rectangles apply only when auto-fit is off, clipping is on and a page rect with a
        // non-zero patch exists; symmetric clipping passes two rects, the stored one first for odd
        // symmetry and the mirrored one first otherwise.
        BaseJniWarp.ERect[] clipRect = null;
        if (!bookInfo.isAutoFit() && bookInfo.isClip()) {
            PageRect pageRect = bookInfo.getPageRect();
            if (pageRect != null && !pageRect.isPatchXYZero()) {
                if (bookInfo.isSymmetry()) {
                    clipRect = new ERect[2];
                    ERect rect = pageRect.convertRect();
                    ERect newRect = PageRect.calcCloneSymmetryPageRect(pageRect).convertRect();
                    if (bookInfo.isOddSymmetry()) {
                        clipRect[0] = rect;
                        clipRect[1] = newRect;
                    } else {
                        clipRect[0] = newRect;
                        clipRect[1] = rect;
                    }
                } else {
                    clipRect = new ERect[1];
                    clipRect[0] = pageRect.convertRect();
                }
            }
        }
        // If buildDocumentInfo returned null, the engine is started with a page count of 0.
        reflowWrap.initPdfParseEngine(bookHandle, clipRect, clipRect == null ? 0 : clipRect.length, pdfPageCount,
                parseMemorySize);
        return this.pdfBook;
    }

    @Override
    protected void onChaptersLoaded(List<Chapter> chapters, boolean requestComposingFirst, boolean isLast) {
        super.onChaptersLoaded(chapters, requestComposingFirst, isLast);
    }

    /**
     * Lays out chapters in order until composing is aborted or stopped; each step holds the
     * message lock, which finally releases even when an exception is printed and the loop moves
     * on.
     */
    @Override
    protected void loadChapters(List<Chapter> chapters, int paraCount) {
        LogM.d(getClass().getSimpleName(), "tom loadChapterList==start , " + Thread.currentThread().getName());
        for (int i = 0; i < paraCount; i++) {
            if (isPlanAbortComposing()) {
                LogM.d(getClass().getSimpleName(), "ann loadChapterList being = " + i
                        + ", reqHtmlIndex = " + reqHtmlIndex);
                break;
            }
            if(isComposingStopped(composingState)){
                break;
            }
            try {
                lockMsg();
                // The abort, jump and wait checks run under the lock before any layout, so a
                // pending request is honoured before the next page is laid out.
                checkAbortComposing();
                checkJumpComposing();
                checkWaitComposing();
                Chapter chapter = chapters.get(i);
                chapter.reSet();
                int totalPageCount = 0;
                PDFReflowWrap.PdfPageRange pageRange = null;
                // A cached count skips layout; otherwise orderLayout fills a PdfPageRange for the
                // chapter's PDF page, which is stored in the cache as its page map.
                if (hasPageCache(chapter)) {
                    totalPageCount = ((PdfBookCache) super.getBookCache()).getPageCount(chapter);
                } else {
                    pageRange = new PDFReflowWrap.PdfPageRange();
                    PdfChapter pchapter = (PdfChapter) chapter;
                    int pdfPage = pchapter.getPdfPage();
                    reflowWrap.orderLayout(pdfPage, true, pageRange);
                    totalPageCount = pageRange.getPageCount();
                    if (totalPageCount <= 0) {
                        printLog(" getChapterStructInnerByOrderLayout pageCount <= 0 chapter=" + chapter);
                    }
                    ((PdfBookCache) super.getBookCache()).setPageMap(pageRange);
                    if (totalPageCount <= 0) {
                        printLogE(" synchnzed getChapterStructInnerByOrderLayout pageCount <= "
                                + totalPageCount);
                    }
                }
                // Pages are numbered 1 to the count; a count of 0 leaves the end page below the
                // start page.
                chapter.setStartPageNum(1);
                chapter.setEndPageNum(totalPageCount);

                // Registers the chapter with the book under its tag path.
                pdfBook.addPageRange(chapter.getTagPath(), chapter);
                updateComposingProgress(paraCount, i, chapter);

                notifyChapterLoaded();
                if (totalPageCount <= 0) {
                    printLog(" getChapterPageCount end " + chapter + ", pageCount = "
                            + totalPageCount + ",being=" + i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                unLockMsg();
            }
        }
    }

    @Override
    protected void prepareChapters(List<Chapter> chapters, boolean requestComposingFirst, int paraCount) {
        // Marks the cache available before the base class prepares chapters, so counts read during
        // preparation can take the cache path.
        markCacheAvailable();
        super.prepareChapters(chapters, requestComposingFirst, paraCount);
    }

    /**
     * 是否是扫描文档 .
     *
     * @param pageIndex 查看某一页的类型.
     * @return 表示是不是扫描(实质是扫描图片)页.
     */
    public boolean isScanVnPdf(int pageIndex) {
        return PdfReader.getInstance().isScanPdf(pageIndex);
    }

    private boolean hasPageCache(Chapter chapter) {
        return ((PdfBookCache) super.getBookCache()).hasCachedPage(chapter);
    }

    /**
     * Once the cache is available and composing is done, the count comes only from PdfBookCache
     * and is 0 with no entry. Before that, PageCountCache is tried first; on a miss with isCache
     * true the result is 0, otherwise the native count is computed and saved. Saving happens even
     * for 0 or less, so a failed count is not retried until reSet.
     */
    @Override
    public int getChapterPageCount(Chapter chapter, boolean isCache) {
        printLog(" synchnzed getChapterPageCountInner pdf 1 ");
        int pageCount = 0;
        if (isCacheAvailable() && isBookComposingDone()) {
            if (hasPageCache(chapter)) {
                pageCount = ((PdfBookCache) super.getBookCache()).getPageCount(chapter);
            } else {
                printLogE(" getChapterPageCount no map cache pdf ");
            }
        } else {
            if (pageCountCache == null) {
                pageCountCache = new PageCountCache();
            }
            if (pageCountCache.hasCache(chapter)) {
                pageCount = pageCountCache.getPageCount(chapter);
            } else {
                if (!isCache) {
                    printLog(" synchnzed getChapterPageCountInner pdf start " + chapter.hashCode());
                    pageCount = getChapterStructInner(chapter);

                    pageCountCache.savePageCount(chapter, pageCount);
                    if (pageCount <= 0) {
                        printLogE(" synchnzed getChapterPageCountInner pdf pageCount <= " + pageCount);
                    }
                    printLog(" synchnzed getChapterPageCountInner pdf end " + chapter.hashCode());
                } else {
                    printLog(" synchnzed getChapterPageCountInner pdf onlyCache " + isCache);
                }
            }
        }
        return pageCount;
    }

    @Override
    public int getChapterPageCount(Chapter chapter) {
        return getChapterPageCount(chapter, false);
    }

    @Override
    protected int getChapterStructInner(Chapter chapter) {
        int pageCount = countChapterPages(chapter);
        printLog(" getPageCount chapter=" + chapter + "," + pageCount);
        return pageCount;
    }

    /**
     * Asks the native engine how many reflowed pages the chapter's PDF page has.
     */
    @Override
    protected int countChapterPages(Chapter chapter) {
        PdfChapter pchapter = (PdfChapter) chapter;
        int pdfPage = pchapter.getPdfPage();
        int pageCount = reflowWrap.getPageCount(pdfPage, false);
        printLog(" getPageCount chapter=" + chapter + "," + pageCount);
        return pageCount;
    }

    /**
     * pageIndex is 1-based; page 1 draws native page 0, and 0 or less returns 0 without drawing.
     * Thumbnails go through drawPdfPage, which also locks the controller itself; both paths call
     * the same native draw.
     */
    @Override
    protected int drawPage(Chapter chapter, int pageIndex, int startX,
                           Bitmap b, boolean isDrawThumbnail) {
        synchronized (drawLock) {
            PdfChapter pdfChapter = (PdfChapter) chapter;
            int pdfPage = pdfChapter.getPdfPage();
            int relativePageIndex = pageIndex - 1;
            if (relativePageIndex < 0) {
                printLogE(" drawPage relativePageIndex<0: " + relativePageIndex);
                return 0;
            }
            printLog(" drawPage pdfChapter=" + pdfChapter + "," + relativePageIndex);
            int aimWidth = 0;
            if (isDrawThumbnail) {
                aimWidth = drawPdfPage(pdfPage, relativePageIndex, b);
            } else {
                aimWidth = reflowWrap.drawPage(pdfPage, relativePageIndex, b);
            }
            return aimWidth;
        }
    }

    /**
     * Deserializes the saved layout keyed by default pid, bought flag and clip rect. On success it
     * pushes the page ranges to native code, fills PdfBookCache, marks it available, sets the
     * book's counts and turns off checkPdf; on failure it calls onRestoreCacheFailed and returns
     * false.
     */
    @Override
    protected boolean restoreBookCache() {
        String key = bookInfo.getDefaultPid();
        int ver = bookInfo.isBoughtToInt();
        PageRect clipRect = bookInfo.getPageRect();
        ERect eRect = null;
        if (clipRect != null) {
            eRect = clipRect.convertRect();
        }

        BookStructConvert.PdfComposingSeriBook pdfCache = (BookStructConvert.PdfComposingSeriBook) BookCacheUtil
                .deSeriBookCache(cacheDir, key, ver, true, eRect);
        boolean ret = false;
        if (pdfCache != null) {
            List<PdfPageRange> pageRangeList = pdfCache.getPageMap();
            if (pageRangeList != null) {
                // The native engine takes an array, so the list is copied into one of the same
                // size.
                PdfPageRange[] pageRanges = new PdfPageRange[pageRangeList.size()];
                pageRangeList.toArray(pageRanges);
                reflowWrap.initPageRange(pageRanges);
            } else {
                printLogE(" initNativePageRange is null");
            }
            PdfBookCache cache = (PdfBookCache) super.getBookCache();
            cache.setPageInfoCache(pdfCache.getPageInfoCache());
            cache.setPdfPageCount(pdfCache.getPdfPageCount());
            cache.setPageMap(pdfCache.getPageMap());
            markCacheAvailable();

            getBook().setPageCount(pdfCache.getPageCount());
            getBook().setPdfPageCount(pdfCache.getPdfPageCount());
            setCheckPdf(false);
            ret = true;
        } else {
            onRestoreCacheFailed();
        }
        return ret;
    }

    private void markCacheAvailable() {
        ((PdfBookCache) super.getBookCache()).setAvailable(true);
    }

    /*同步调用native方法*/
    private synchronized int drawPdfPage(int pdfPage, int relativePageIndex, Bitmap b) {
        return reflowWrap.drawPage(pdfPage, relativePageIndex, b);
    }

    @Override
    protected ChaterInfoHandler createInfoHandler(Chapter chapter) {
        return null;
    }

    /**
     * Returns 1 for an element index of zero or less; otherwise native code finds the reflowed
     * page holding the element, and index-in-page 0 becomes page 1.
     */
    @Override
    public int getPageIndexInChapter(Chapter chapter, int elementIndex) {
        int pageIndexInChapter = 1;
        if (elementIndex <= 0) {
            // 索引无效时取第一页
        } else {
            int pdfPage = ((PdfChapter) chapter).getPdfPage();
            PdfReflowPage reflowPage = new PdfReflowPage();
            reflowWrap.getPageByIndex(pdfPage, elementIndex, reflowPage);
            printLog(" getPageIndexInChapter " + reflowPage.getPdfPageIndex() + ","
                    + reflowPage.getPageIndexInPdfPage());
            pageIndexInChapter = reflowPage.getPageIndexInPdfPage() + 1;
        }
        return pageIndexInChapter;
    }

    /**
     * Anchors are not resolved for PDF; both anchor lookups always answer 1.
     */
    @Override
    public int getElementIndexByAnchor(Chapter chapter, String anchor) {
        return 1;
    }

    @Override
    public int getPageIndexInHtmlByAnchor(Chapter chapter, String anchor) {
        return 1;
    }

    @Override
    public boolean isCacheChapter(Chapter chapter) {
        return false;
    }

    /**
     * Reports false without asking native code while an abort is planned.
     */
    @Override
    public boolean isInPageInfoCache(Chapter chapter) {
        boolean ret = false;
        if (isPlanAbortComposing()) {
            printLog(" pageInfoCache isPlanAbortComposing=true ");
        } else {
            synchronized (cacheLock) {
                int pdfPage = ((PdfChapter) chapter).getPdfPage();
                ret = reflowWrap.isInBookCache(pdfPage);
            }
        }
        return ret;
    }

    /**
     * Converts the 1-based page to zero-based; equal start and end points select the word under
     * the point, different points select the span between them.
     */
    @Override
    public Rect[] getSelectedRectsByPoint(Chapter chapter, int pageIndex, Point startPoint, Point endPoint) {
        int pdfPage = ((PdfChapter) chapter).getPdfPage();
        int reflowPageIndex = pageIndex - 1;
        EPoint startEPoint = GeometryConverter.convertPoint(startPoint);
        EPoint endEPoint = GeometryConverter.convertPoint(endPoint);
        ERect[] rects = null;
        if (startEPoint.equals(endEPoint)) {
            rects = reflowWrap.getWordRectsByPoint(pdfPage, reflowPageIndex, startEPoint);
        } else {
            rects = reflowWrap.getSelectedRectsByPoint(pdfPage, reflowPageIndex, startEPoint, endEPoint);
        }
        return GeometryConverter.convertRects(rects);
    }

    @Override
    public Rect[] getSelectedRectsByIndex(Chapter chapter, int pageIndex, ElementIndex startElementIndex, ElementIndex endElementIndex) {
        return null;
    }

    /**
     * Start index first, end index second, each looked up independently by point.
     */
    @Override
    public ElementIndex[] getSelectedStartAndEndIndex(Chapter chapter, int pageIndex, Point startPoint, Point endPoint) {
        ElementIndex[] result = new ElementIndex[2];
        result[0] = getElementIndexByPoint(chapter, pageIndex, startPoint);
        result[1] = getElementIndexByPoint(chapter, pageIndex, endPoint);
        return result;
    }

    /**
     * The PdfElementIndex is returned as created even when native code leaves it unfilled.
     */
    @Override
    public ElementIndex getElementIndexByPoint(Chapter chapter, int pageIndex, Point point) {
        int pdfPage = ((PdfChapter) chapter).getPdfPage();
        EPoint ePoint = GeometryConverter.convertPoint(point);
        PdfElementIndex elementIndex = new PdfElementIndex();
        reflowWrap.getElementIndexByPoint(pdfPage, pageIndex - 1, ePoint, elementIndex);
        return elementIndex;
    }

    /**
     * Both indexes must be PdfElementIndex instances, or the casts throw.
     */
    @Override
    public String getText(Chapter chapter,
                          ElementIndex startElementIndex, ElementIndex endElementIndex) {
        PdfElementIndex pstart = (PdfElementIndex) startElementIndex;
        PdfElementIndex pend = (PdfElementIndex) endElementIndex;
        return convertText(reflowWrap.getText(pstart, pend));
    }

    @Override
    public ClickResult clickEvent(Chapter chapter, int pageIndex, Point screenPoint) {
        return new ClickResult();
    }

    /**
     * Returns an empty range when the page is not in the native cache or the chapter count is 0 or
     * less; otherwise native code fills the range for the zero-based page.
     */
    @Override
    protected PageRange getPageStartAndEndIndexInner(Chapter chapter, int pageIndex) {
        PageElementIndexRange pageRange = new PageElementIndexRange();
        int pdfPage = ((PdfChapter) chapter).getPdfPage();
        printLog(" getPageSEIndexInner in " + pdfPage);
        if (!isInPageInfoCache(chapter)) {
            printLog(" getPageSEIndexInner isInBookCache=false," + pdfPage);
        } else {
            printLog(" getPageSEIndexInner isInBookCache=true, " + pdfPage);
            int epageIndex = pageIndex - 1;
            int cpCount = getChapterPageCount(chapter, false);
            if (cpCount <= 0) {
                printLog(" getPageSEIndexInner cpCount <= 0 " + pdfPage + "," + epageIndex);
            } else {
                printLog(" getPageSEIndexInner " + pdfPage + "," + epageIndex + ", cpCount=" + cpCount);
                reflowWrap.getPageStartAndEndIndex(pdfPage, epageIndex, pageRange);
                printLog(" getPageSEIndexInner " + pageRange);
            }
        }
        return pageRange;
    }

    /**
     * Exit is allowed only when the base class permits it and no composing is running.
     */
    @Override
    public boolean isCanExit() {
        return super.isCanExit() && !isComposing();
    }

    @Override
    protected List<AnchorElement> getAnchorElements(Chapter chapter, String query) {
        return null;
    }

    /**
     * Used by PdfPageTask to map a PDF page index to the page and position that native layout
     * assigned.
     */
    @Override
    public PdfReflowPage getPdfReflowPage(int pageIndex) {
        PdfReflowPage reflowPage = new PdfReflowPage();
        reflowWrap.getPdfReflowPage(pageIndex, reflowPage);
        return reflowPage;
    }

    @Override
    protected BaseTask2 createTask(TaskRequest taskRequest) {
        return new PdfPageTask(taskRequest, this);
    }

    @Override
    protected void clearNative() {
        reflowWrap.clearData();
    }

    @Override
    protected void resetNative() {
        reflowWrap.resetData();
    }

    /**
     * Clears per-chapter counts first, printing any exception so that the base reset still runs.
     */
    @Override
    public void reSet(boolean mayUpdated) {
        if (pageCountCache != null) {
            try {
                printLog(" resetRandom() ");
                pageCountCache.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.reSet(mayUpdated);
    }

    /**
     * The base class is destroyed before the shared PdfReader singleton.
     */
    @Override
    public void destroy() {
        printLog(" pdfcycle destroy ");
        super.destroy();
        PdfReader.getInstance().destroy();
    }

    @Override
    public PdfBook getBook() {
        return pdfBook;
    }

    /**
     * Password checks go to the PdfReader singleton, not to this controller's handle.
     */
    @Override
    public boolean needPwd() {
        return PdfReader.getInstance().needsPassword();
    }

    @Override
    public boolean authPwd(String pwd) {
        return PdfReader.getInstance().authenticatePassword(pwd);
    }

    @Override
    public void registerParserListener(PdfOpenListener openlile) {
        openListener = openlile;
    }

    @Override
    public void unregisterParserListener(PdfOpenListener openlile) {
        openListener = null;
    }

    /**
     * Forwards the open-finished event to the registered listener, or logs an error if none is
     * set.
     */
    public void callStructFinish(int origWidth, long structTimeMsg) {
        if (openListener != null) {
            openListener.onOpenFileFinish(origWidth, structTimeMsg);
        } else {
            printLogE(" mPdfListener == null");
        }
    }

    public void callOnParser(int pageCount, String title) {
        if (openListener != null) {
            openListener.onParser(pageCount, title);
        } else {
            printLogE(" mPdfListener == null");
        }
    }

    /**
     * A document counts as open once openBook has stored a non-zero handle.
     */
    protected boolean hasDocument() {
        return bookHandle != 0;
    }

    public boolean isCheckPdf() {
        return checkPdf;
    }

    public void setCheckPdf(boolean b) {
        checkPdf = b;
    }

    @Override
    protected void parseParagraphs(Chapter chapter, int index, boolean needShowIndexs, int startParagraphIndex, ParagraphTextHandler textHandler) {
    }

    /**
     * Always returns a new, empty range.
     */
    @Override
    public PageRange getChapterStartAndEndIndex(Chapter chapter) {
        return new PageElementIndexRange();
    }

    @Override
    public void DrawInteractiveBlock(Chapter chapter, int pageIndexInChapter,
                                     int pageWidth, int pageHeight, DrawInteractiveBlockHandler handler) {
    }

}
