/*
 * Turns page requests from a PdfPageView into render calls on a ComicsReader and tracks the
 * pending render for each page. getPageBitmap with a PageSize computes a scale from the view size,
 * passes it to the view and requests a full-page render. Each render gets a
 * ComicsPageRenderCallback that holds this controller and the primary flag, and PageHandler puts
 * bitmaps onto readerView. Render keys are stored under a PageRequest of page index and primary
 * flag, so a new request or the start of a pinch can cancel the earlier render for the same page.
 * Bookmark toggling and chapter lookups go through the shared ComicsApp and the reader.
 */
package com.dangdang.reader.dread.format.comics;

import android.os.Handler;
import android.view.ScaleGestureDetector;

import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.pdf.PdfDocument;
import com.dangdang.reader.dread.format.pdf.PdfMarkPages;
import com.dangdang.reader.dread.format.pdf.PdfPageView;
import com.dangdang.reader.dread.format.pdf.PdfReader;
import com.dangdang.reader.dread.format.pdf.PdfViewController;
import com.dangdang.reader.dread.service.BookMarkDao;

import java.util.Hashtable;
import java.util.Map;

/**
 * Comics页面管理<br/>
 * 这里回调给了readerView视图的setPageBitmap()和setPagePatchBitmap()等方法<br/>
 */
public final class ComicsPageController implements PdfViewController {
    /** 绘制大小 */
    private int viewWidth;
    private int viewHeight;
    private float scale;
    /** 页面管理 */
    Map<PageRequest, PdfReader.RenderKey> pageRequests = new Hashtable<>();
    /** 页面读取、展示 */
    final Handler uiHandler = new PageHandler(this);
    PdfPageView readerView;
    private ComicsReader bookManager;
    /** 当前MIN处于的章节信息 */
    private Chapter currentChapter;
    /** 当前一些信息 */
    private int chapterPageIndex = 1;

    /**
     * 构造方法
     */
    public ComicsPageController(ComicsReader bookManager) {
        this.bookManager = bookManager;
    }

    /**
     * 构造方法
     * 
     * @param comicsView
     *            view
     * @param bookManager
     *            管理器
     */
    public ComicsPageController(PdfPageView comicsView, ComicsReader bookManager) {
        this.readerView = comicsView;
        this.bookManager = bookManager;
    }

    @Override
    public final void init(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * 解析管理
     * 
     * @return bookManager
     */
    public final ComicsReader getBookManager() {
        return bookManager;
    }

    @Override
    public final void onFingerDown(int x, int y) {

    }

    @Override
    public final void onFingerMove(int x, int y) {

    }

    @Override
    public final void onFingerUp(int x, int y) {

    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector, int currentPageIndex) {
        // A pinch cancels only the pending partial render (primary false) of the current page; the
        // full-page render keeps running.
        cancelPageRequest(currentPageIndex, false);
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector, int currentPageIndex) {
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector, int currentPageIndex) {
    }

    @Override
    public final void getPageBitmap(int pageIndex, PdfDocument.PageSize pageSize) {
        PdfDocument.PageRect pageRect = new PdfDocument.PageRect();

        //横向漫画的时候长宽得翻转一下
        scale = viewWidth / pageSize.width;
        // In a landscape view the height drives the scale. Display mode 1 fits the page height to
        // the view height; any other mode divides the view height by the page width. For example,
        // a 2560x1440 view and a 720x1440 page give 1 in mode 1 and 2 otherwise.
        if (viewWidth > viewHeight) {
            if (((ComicsReaderView) readerView).getCurrentDisplayMode() == 1) {
                scale = viewHeight / pageSize.height;
            } else {
                scale = viewHeight / pageSize.width;
            }
        }

        readerView.setSourceScale(scale);
        // Page and patch are both the whole scaled page, so the primary request covers the full
        // page in one patch; the int casts truncate any fraction.
        pageRect.pageWidth = (int) (pageSize.width * scale);
        pageRect.pageHeight = (int) (pageSize.height * scale);
        pageRect.patchWidth = (int) (pageSize.width * scale);
        pageRect.patchHeight = (int) (pageSize.height * scale);

        getPageBitmap(true, pageIndex, pageRect);
    }

    @Override
    public final void getPageBitmap(boolean primary, int pageIndex, PdfDocument.PageRect pageRect) {
        // Cancelling first keeps at most one tracked render per page and kind.
        cancelPageRequest(pageIndex, primary);
        ComicsPageRenderCallback pageCallback = new ComicsPageRenderCallback(this, primary);
        PdfReader.RenderKey renderKey = bookManager.getPage(pageIndex, pageRect, true, pageCallback);
        // When the reader returns null, nothing is stored, so there is nothing to cancel later for
        // this request.
        if (renderKey != null) {
            PageRequest pageKey = new PageRequest(pageIndex, primary);
            pageRequests.put(pageKey, renderKey);
        }
    }

    /**
     * The lookup is by value, which works because PageRequest overrides equals and hashCode; the
     * entry stays in the map after cancelling.
     */
    private void cancelPageRequest(int pageIndex, boolean primary) {
        PageRequest pageKey = new PageRequest(pageIndex, primary);
        PdfReader.RenderKey renderKey = pageRequests.get(pageKey);
        if (renderKey != null) {
            bookManager.cancelGetPage(renderKey);
        }
    }

    @Override
    public final void onSelectTextWord(float x, float y, float width, float height) {

    }

    @Override
    public final int getPageCount() {
        return bookManager.getPageCount();
    }

    @Override
    public final PdfDocument.PageSize getPageSize(int pageIndex, PdfDocument.PageCallback callback) {
        PdfReader.PageKey pageKey = new PdfReader.PageKey(pageIndex, 1);
        return bookManager.getPageSize(pageKey, callback);
    }

    /**
     * 添加或删除书签
     * 
     * @param is
     *            true 添加书签 false 删除书签
     */
    @Override
    public final void addOrDeleteMark(boolean is, int pageIndex) {
        // Needs ComicsApp's mark service, read info and view to be set; with no mark service, the
        // save or delete call throws NullPointerException.
        ComicsApp comicsApp = ComicsApp.getComicsApp();
        BookMarkDao service = comicsApp.getMarkService();
        String productId = ComicsApp.getComicsApp().getReadInfo().getProductId();
        PdfMarkPages pdfMarkPage = PdfMarkPages.getHandle();
        if (is) {
            service.saveBookMark(productId, pageIndex, "", "");// page, content , ts
            pdfMarkPage.addMarkPage(pageIndex);
        } else {
            service.deleteBookMark(productId, pageIndex);
            pdfMarkPage.deleteMarkPage(pageIndex);
        }

        // Views are found by a tag equal to the page index (an autoboxed Integer), so only a view
        // currently tagged with this index gets its marked state updated.
        ComicsPageView pageView = (ComicsPageView) comicsApp.getComicsView().findViewWithTag(pageIndex);
        if (pageView != null) {
            pageView.setMarked(is);
        }
    }

    @Override
    public final PdfDocument.PageRect getClipInitPageRect() {
        return null;
    }

    /** 获得当前MIN章的信息 */
    public final Chapter getCurrentChapter() {
        return currentChapter;
    }
    /** 设置当前MIN处于哪个章节 */
    public final void setCurrentChapter(Chapter chapter) {
        this.currentChapter = chapter;
    }

    /** 与章节对应的页索引 */
    public final int getCurrentPageIndexInChapter() {
        return chapterPageIndex;
    }
    public final void setCurrentPageIndexInChapter(int chapterPageIndex) {
        this.chapterPageIndex = chapterPageIndex;
    }

    /** 页索引对应的章节索引 */
    public final int getCurrentChapterIndex(int pageIndex) {
        return bookManager.getCurrentChapterIndex(pageIndex);
    }

    /** 获取当前章节的前一章的首页id */
    public final int getPrevChapterStartIndex(int pageIndex) {
        return bookManager.findPrevChapterStartIndexByPageIndex(pageIndex);
    }
    /** 获取当前章节的后一章的首页id */
    public final int getNextChapterStartIndex(int pageIndex) {
        return bookManager.findNextChapterStartIndexByPageIndex(pageIndex);
    }
    /** 通过chapterPath获取章节对应的起始PageIndex */
    public final int getPageIndexByChapterPath(String chapterPath, String chapterId) {
        return bookManager.getPageIndexByChapterPath(chapterPath, chapterId);
    }

    /** 整本书当前页索引 */
    public final int getCurrentPageIndexInBook() {
        // The cast requires readerView to be a ComicsReaderView.
        return ((ComicsReaderView)readerView).getCurrentPageIndex();
    }

    /** 页面请求 KEY */
    public static final class PageRequest {
        /** 页数*/
        private int pageIndex = -1;
        /** 是否是整页请求 */
        private boolean primary = true;

        /**
         * 构造方法
         * 
         * @param pageIndex
         *            页索引
         * @param primary
         *            true 整页请求 false 局部请求
         */
        public PageRequest(int pageIndex, boolean primary) {
            this.pageIndex = pageIndex;
            this.primary = primary;
        }

        @Override
        public final boolean equals(Object o) {
            if (o != null && o instanceof PageRequest) {
                PageRequest pageRequest = (PageRequest) o;
                if (this.pageIndex == pageRequest.pageIndex && this.primary == pageRequest.primary) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Page 3 with primary true hashes as the string "3-true"; a negative index falls back
            // to Object's identity hash.
            if (this.pageIndex >= 0) {
                String hashKey = this.pageIndex + "-" + this.primary;
                return hashKey.hashCode();
            } else {
                return super.hashCode();
            }
        }
    }
}
