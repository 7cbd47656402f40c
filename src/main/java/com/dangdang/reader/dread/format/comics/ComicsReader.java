/*
 * Reads comic books whose chapters are lists of encrypted images and exposes them through the
 * PdfDocument interface as one continuous page sequence. loadChapters builds an image container
 * per chapter and gives each chapter a contiguous range of global page indices; lookup methods map
 * a global index back to a chapter or image file. Page sizes and bitmaps are produced by
 * decrypting and decoding the page image on two task threads started by startTask. Callers'
 * callbacks wait in pending maps until the listeners deliver results. requestAbort, taskBusy,
 * abortRequested and aborted coordinate shutdown: once an abort is pending or done, new requests
 * are dropped.
 */
package com.dangdang.reader.dread.format.comics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dangdang.reader.dread.task.Task;
import com.dangdang.reader.dread.task.TaskThread;
import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.epub.EpubBaseReader;
import com.dangdang.reader.dread.format.image.ChapterImageContainer;
import com.dangdang.reader.dread.format.pdf.PdfBook;
import com.dangdang.reader.dread.format.pdf.PdfDocument;
import com.dangdang.reader.dread.format.pdf.PdfReadInfo;
import com.dangdang.reader.dread.format.pdf.PdfReader.PageKey;
import com.dangdang.reader.dread.format.pdf.PdfReader.RenderKey;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.dread.jni.DrmWarp;
import com.dangdang.reader.dread.jni.PDFWrap;
import com.dangdang.zframework.log.LogM;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ComicsReader extends EpubBaseReader implements PdfDocument {
    RenderTaskThread renderTask;
    PageSizeThread sizeTask;
    /**
     * Indexed like the book's chapter list, with one image container per chapter. Each container
     * holds its image paths and its inclusive range of global page indices.
     */
    ChapterImageContainer chapters[];
    
    // 记录属于该书的每一页在整书中的位置
    private int nextStartIndex = 0;
    /**
     * Advances with nextStartIndex by each chapter's image count, so after a full load both equal
     * the total number of images.
     */
    private int pageCount = 0;
    private BaseReader.AbortCallback abortCallback;
    
    /**
     * Page sizes by global page index, filled by ComicsPageSizeListener and read by getPageSize
     * before any task is queued.
     */
    Map<Integer, PageSize> pageSizes = new Hashtable<Integer, PageSize>();
    Map<PageKey, PageCallback> pendingSizeRequests = new Hashtable<PageKey, PageCallback>();
    /**
     * One callback per render key. A second request with an equal key keeps the first callback and
     * still queues another render.
     */
    Map<RenderKey, PageCallback> pendingPageRequests = new Hashtable<RenderKey, PageCallback>();
    Vector<PdfOpenListener> parseListeners = new Vector<PdfOpenListener>();
    private Object lock = new Object();
    /**
     * True while a render task runs; ComicsRenderListener sets it in prepareTask and clears it in
     * finishTask.
     */
    AtomicBoolean taskBusy = new AtomicBoolean(false);
    /**
     * Set when an abort arrives while a render is in progress. Whichever listener then finds the
     * other thread idle completes it.
     */
    AtomicBoolean abortRequested = new AtomicBoolean(false);
    /**
     * Set once the abort callback has fired. Nothing in this class clears it, so all later getPage
     * and getPageSize requests are dropped.
     */
    private boolean aborted = false;
    
    
    public ComicsReader(Context context, Book book) {
        super(context, book);
    }
    
    
    @Override
    protected final void printLog(String msg) {
        super.printLog(msg);
    }
    @Override
    public final void cancelGetPage(RenderKey taskKey) {
        
    }
    @Override
    public final int getPageCount() {
        return pageCount;
    }
    @Override
    public final RenderKey getPage(int pageIndex, PageRect pageRect, boolean processRepeat, PageCallback callback) {
        printLog(" getPage " + pageIndex + ", " + processRepeat);
        // The lock keeps abort checks, key registration and queueing atomic with respect to
        // requestAbort.
        synchronized (lock) {
            RenderKey taskKey = null;
            // When aborting, nothing is queued and null is returned instead of a key.
            if (!(abortRequested.get() || aborted)) { // 请求界面释放要丢弃该请求
                String bookFile = bookInfo.getBookFile();
                taskKey = new RenderKey(bookFile, pageIndex, pageRect);
                taskKey.setProcessRepeat(processRepeat);
                boolean hasTask = pendingPageRequests.containsKey(taskKey);
                printLog(" putTCB hasTask = " + hasTask + ", pageIndex = " + pageIndex + ", " + pageRect);
                if (!hasTask)
                    pendingPageRequests.put(taskKey, callback);
                ComicsRenderListener comicsRenderListener = new ComicsRenderListener(this, pageIndex);
                RenderTask task = new RenderTask(this, taskKey, comicsRenderListener);
                renderTask.checkQueueSize();
                // Repeat requests jump to the front of the render queue; others wait their turn.
                if (!taskKey.isProcessRepeat()) {
                    renderTask.putTask(task);
                } else {
                    renderTask.putTaskToFirst(task);
                }
            } else {
                printLog("Dp RequestAbort == true ");
            }
            return taskKey;
        }
    }
    @Override
    public final void startRead(BookInfo2 info) {
        super.startRead(info);
    }
    @Override
    public final PdfBook startRead(PdfReadInfo param) throws Exception {
        return null;
    }
    public final void startTask(){
        // Both threads are created together, and only when no render thread exists or the old one
        // has stopped.
        if (renderTask == null || !renderTask.isRun()) {
            renderTask = new RenderTaskThread();
            renderTask.startTask();
            sizeTask = new PageSizeThread();
            sizeTask.startTask();
        }
    }
    @Override
    public final PageSize getPageSize(PageKey indexKey, PageCallback callback) {
        PageSize pageSize = null;
        final int pageIndex = indexKey.getPageIndex();
        // On a cache hit the callback runs synchronously with status 0 and the size is also
        // returned. On a miss, null is returned and the callback comes later from the size thread.
        if (pageSizes.containsKey(pageIndex)) {
            pageSize = pageSizes.get(pageIndex);
            callback.onGetPage(pageIndex, pageSize, 0);
        } else {
            synchronized (lock) {
                if (!(abortRequested.get() || aborted)) { // 请求界面释放要丢弃该请求
                    pendingSizeRequests.put(indexKey, callback);
                    PageSizeTask task = new PageSizeTask(this, indexKey, new ComicsPageSizeListener(this));
                    sizeTask.checkQueueSize();
                    // Size tasks always go to the front, so the most recent request is served
                    // first.
                    sizeTask.putTaskToFirst(task);
                } else {
                    printLog(" Ps RequestAbort == true ");
                }
            }
        }
        return pageSize;
    }
    public final void requestAbort(BaseReader.AbortCallback callback) {
        synchronized (lock) {
            printLog(" requestAbort " + taskBusy.get());
            abortCallback = callback;
            // If a render is in flight, the abort is deferred until a task listener sees both
            // threads idle. Otherwise it completes at once.
            if (taskBusy.get()) {
                abortRequested.set(true);
            } else {
                releaseAbort();
            }
            printLog(" requestAbort 2 ");
        }
    }
    final void releaseAbort() {
        // Acts only while a callback is registered, so the abort callback fires at most once per
        // requestAbort.
        if (abortCallback != null) {
            abortCallback.alreadyAbort();
            abortCallback = null;
            aborted = true;
        }
    }
    @Override
    public final String getText(int pageIndex) {
        return null;
    }
    @Override
    public final BaseJniWarp.ERect getClipRect(int pageIndex) {
        return null;
    }
    @Override
    public final boolean needsPassword() {
        return false;
    }
    @Override
    public final boolean authenticatePassword(String password) {
        return false;
    }

    // 为每个章节建立图片列表并计算页码
    @Override
    protected final void loadChapters(List<Chapter> chapterList, int chapterCount) {
        LogM.d(getClass().getSimpleName(), "tkr loadChapterList==start , " + Thread.currentThread().getName());
        chapters = new ChapterImageContainer[chapterCount];
        for (int being = 0; being < chapterCount; being++) {
            // Abort, stop, jump and wait checks run before each chapter, so loading can end
            // part-way with pageCount covering only the chapters done.
            if (isPlanAbortComposing()) {
                LogM.d(getClass().getSimpleName(), "jdoe loadChapterList being = " + being + ", reqHtmlIndex = " + reqHtmlIndex);
                return;
            }
            if (isComposingStopped(composingState)) {
                return;
            }
            try {
                lockMsg();
                checkAbortComposing(); checkJumpComposing(); checkWaitComposing();
                Chapter chapter = chapterList.get(being);
                chapter.reSet();
                printLog(" getChapterPageCount start " + chapter );
                
                chapters[being] = new ChapterImageContainer();
                getJniWarp().getImgUrlListArrays(chapter.getPath(), chapters[being]);
                chapters[being].setStrPath(chapter.getPath());
                // 获得每个章节的页码list
                final int chapterPageCount = chapters[being].GetImageFileList().size();
                
                // Pages are numbered 1..n within the chapter. The global range is
                // start..start+n-1; for example, chapters of 3 and 5 images cover 0–2 and 3–7, and
                // pageCount becomes 8. A chapter with no images gets end = start - 1, so no index
                // falls in it.
                chapter.setStartPageNum(1);
                chapter.setEndPageNum(chapterPageCount);
                
                // []计算出每章节的页在整书中的起始位置
                chapters[being].setStartIndexInBook(nextStartIndex);
                chapters[being].setEndIndexInBook(nextStartIndex+chapterPageCount-1);
                nextStartIndex += chapterPageCount;
                pageCount += chapterPageCount;
                
                // update chapter.PageNum
                book.addPageRange(chapter.getTagPath(), chapter);
                updateComposingProgress(chapterCount, being, chapter); //计算出章节页码通知界面
                notifyChapterLoaded();
                printLog(" getChapterPageCount end " + chapter + ", pageCount = 0,being=" + being);
                printLog(" getChapterPageCount end " + chapter + ", pageCount = 0,being=" + being);
            } catch (Exception e) {
                // A failing chapter is logged and the loop moves on. unLockMsg runs in every case.
                e.printStackTrace();
            } finally { unLockMsg(); }
        }
    }

    /** 查找所在章节对应的ChapterImageContainer */
    public final int findChapterIndexByPageIndex(int pageIndex) {
        // Returns the first chapter whose range holds the index and skips unfilled slots. It
        // returns 0 both for the first chapter and when nothing matches or nothing is loaded.
        int index = 0;
        if (chapters != null) {
            int chaptercount = chapters.length;
            for (int i = 0; i < chaptercount; i++) {
                ChapterImageContainer chapter = chapters[i];
                if (chapter != null && (pageIndex >= chapter.getStartIndexInBook() && pageIndex <= chapter.getEndIndexInBook())) {
                    return i;
                }
            }
        }
        return index;
    }
    public final int findPrevChapterStartIndexByPageIndex(int pageIndex) {
        int index = 0;
        // Needs every chapter slot filled. If the page lies in chapter i > 0, it returns chapter
        // i-1's start. With ranges 0–2 and 3–7, page 5 gives 0, while page 1, in the first
        // chapter, gives 1 itself.
        int chaptercount = chapters.length;
        for (int i = 0; i < chaptercount; i++) {
            ChapterImageContainer chapter = chapters[i];
            if (pageIndex >= chapter.getStartIndexInBook() && pageIndex <= chapter.getEndIndexInBook()) {
                index = i;
            }
        }
        index = index > 0 ? chapters[(index - 1)].getStartIndexInBook() : pageIndex;
        return index;
    }
    public final int findNextChapterStartIndexByPageIndex(int pageIndex) {
        int index = 0;
        int chaptercount = chapters.length;
        for (int i = 0; i < chaptercount; i++) {
            ChapterImageContainer chapter = chapters[i];
            if (pageIndex >= chapter.getStartIndexInBook() && pageIndex <= chapter.getEndIndexInBook()) {
                index = i;
            }
        }
        // With ranges 0–2 and 3–7, page 1 gives 3, and page 5, in the last chapter, gives 5
        // itself. If no chapter matches, index stays 0, so chapter 1's start is returned when
        // there is more than one chapter.
        index = index < (chaptercount - 1) ? chapters[(index + 1)].getStartIndexInBook() : pageIndex;
        return index;
    }
    /**
     * 遍历每个ChapterImageContainer, 找到startIndex,endIndex范围包含pageIndex的那个, 返回对应的图片文件
     */
    public final String findImageFileByIndex(int pageIndex) {
        int chaptercount = chapters.length;
        for (int i = 0; i < chaptercount; i++) {
            ChapterImageContainer chapter = chapters[i];
            if (pageIndex >= chapter.getStartIndexInBook() && pageIndex <= chapter.getEndIndexInBook()) {
                List<String> list = chapter.GetImageFileList();
                // The offset within the chapter picks the image. Page 5 with ranges 0–2 and 3–7
                // gives image 2 of chapter 1; an index in no chapter returns null.
                return list.get(pageIndex - chapter.getStartIndexInBook());
            }
        }
        return null;
    }
    @Override
    public final int getChapterPageCount(Chapter chapter, boolean b) {
        int chapterPageCount = 0;
        ChapterImageContainer chaptercontainer = null;
        if (chapters != null) {
            // The chapter's own index selects the container, and an out-of-range or unloaded one
            // yields 0 pages.
            int being = chapter.getIndexInBook();
            if (being >= 0 && being < chapters.length) {
                chaptercontainer = chapters[being];
            }
        }
        if (chaptercontainer != null) {
            chapterPageCount = chaptercontainer.GetImageFileList().size();
            // The last chapter of a DangEpub book counts one page more than its images.
            if (bookInfo.isDangEpub() && book.isLastChapter(chapter)) {
                chapterPageCount++;
                printLog(" getChapterPageCountInner lastchapter ");
            }
        }
        return chapterPageCount;
    }

    public static Bitmap CreateBitmapByIndex(int pageIndex, ComicsReader comicreader) {
        Bitmap bitmap = null;
        // Each call decrypts and decodes the whole image, so callers should not run it on the UI
        // thread.
        String strImagePath = comicreader.findImageFileByIndex(pageIndex);
        DrmWarp drmWarp = DrmWarp.getInstance();
        byte[] outputStream;
        synchronized (drmWarp) {
            drmWarp.deCryptPic(strImagePath, comicreader.bookInfo.getEBookType());
            // Reads the result from the singleton after the call; holding its monitor keeps
            // another thread's decryption from running in between.
            outputStream = drmWarp.getDeCryptAfterData();
        }
        // Returns null when decryption yields no data, or when decoding fails or runs out of
        // memory; decodeByteArray also returns null for undecodable bytes.
        if (outputStream != null && outputStream.length > 0) {
            try {
                bitmap = BitmapFactory.decodeByteArray(outputStream, 0, outputStream.length);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }
    public final int getCurrentChapterIndex(int pageIndex) {
        return findChapterIndexByPageIndex(pageIndex);
    }
    public final int getPageIndexByChapterPath(String chapterPath, String aLabel) {
        int pageIndex = -1;
        int chaptercount = chapters.length;
        for (int i = 0; i < chaptercount; i++) {
            ChapterImageContainer chapterimagecontainer = chapters[i];
            // Container i must belong to chapter i of the book's list, since the anchor is
            // resolved on that chapter.
            if (chapterimagecontainer.getStrPath().equals(chapterPath)) {
                // The anchor's page is 1-based and turned 0-based, clamped at 0, then offset by
                // the chapter start. Anchor page 3 in a chapter starting at 10 gives 12; no
                // matching path gives -1.
                int pageIndexByALabel = getPageIndexInHtmlByAnchor(book.getChapterList().get(i), aLabel) - 1;
                pageIndex = (pageIndexByALabel < 0 ? 0 : pageIndexByALabel) + chapterimagecontainer.getStartIndexInBook();
                break;
            }
        }
        return pageIndex;
    }
    
    
    public final static class PageSizeThread extends TaskThread {
        @Override
        protected final int getPoolSize() { return 5; }
        @Override
        public final void run() {
            while (isRun()) {
                try {
                    new StringBuilder("jdoe 1 PstaskM  Queue.size() = ").append(getTaskSize());
                    currentTask = null;
                    // Blocks until a task arrives. Waiting on the future means this loop runs only
                    // one size task at a time, despite the pool.
                    PageSizeTask task = (PageSizeTask) taskQueue.take();
                    currentTask = task;
                    new StringBuilder("jdoe 2 PstaskM  task = ").append(task);
                    Future<PageSizeTask> future = executor.submit(task);
                    task = future.get();
                    new StringBuilder("jdoe 3 PstaskM  task = ").append(task);
                    // The size may be null if the image could not be decoded; the listener gets a
                    // fresh default result.
                    task.getListener().onPageSize(task.getIndexKey(), task.getPageSize(), new PDFWrap.Result());
                    currentTask = null;
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }
    public final static class RenderTaskThread extends TaskThread {
        @Override
        protected final int getPoolSize() { return 5; }
        @Override
        public final void run() {
            while (isRun()) {
                try {
                    new StringBuilder("jdoe 1 DptaskM  Queue.size() = ").append(getTaskSize());
                    currentTask = null;
                    RenderTask task = (RenderTask) taskQueue.take();
                    new StringBuilder("jdoe 2 DptaskM  Task = ").append(task.getTaskKey());
                    PageTaskListener taskListener = task.getListener();
                    // prepareTask marks the reader busy before the task is submitted, so
                    // requestAbort defers while it runs.
                    taskListener.prepareTask(task.getTaskKey(), task.getBitmap());
                    currentTask = task;
                    Future<RenderTask> future = executor.submit(task);
                    try {
                        task = future.get();
                    } catch (Exception e) { e.printStackTrace(); }
                    
                    try {
                        new StringBuilder("jdoe 3 DptaskM  Task = ").append(task.getTaskKey()).append(", [ ")
                                .append(task.getResult().statusCode).append(", ").append(task.getResult().statusMsg)
                                .append(" ]");
                    } catch (Exception e) { e.printStackTrace(); }
                    // onTask and finishTask are guarded separately, so finishTask still runs and
                    // clears the busy flag if rendering or delivery throws.
                    try {
                        taskListener.onTask(task.getTaskKey(), task.getBitmap(), task.getResult());
                    } catch (Exception e) { e.printStackTrace(); }
                    try {
                        taskListener.finishTask(task.getTaskKey(), task.getBitmap());
                    } catch (Exception e) { e.printStackTrace(); }
                    currentTask = null;
                } catch (InterruptedException ex) {
                    break;
                } catch (Exception e) { e.printStackTrace();}
            }
        }
    }
    public final static class RenderTask extends Task<RenderTask> {
        private ComicsReader reader;
        private RenderKey taskKey;
        private Bitmap bitmap;
        private PageTaskListener listener;
        private PDFWrap.Result result;
        
        public RenderTask(ComicsReader reader, RenderKey taskKey, PageTaskListener listener) {
            this.reader = reader;
            this.taskKey = taskKey;
            this.listener = listener;
        }
        
        @Override
        public final RenderTask processTask() throws Exception {
            // A new default result is stored whether or not the bitmap decoded.
            bitmap = ComicsReader.CreateBitmapByIndex(taskKey.getPageIndex(), reader);
            result = new PDFWrap.Result();
            return this;
        }
        public final Bitmap getBitmap() { return bitmap; }
        public final RenderKey getTaskKey() { return taskKey; }
        public final PageTaskListener getListener() { return listener; }
        public final PDFWrap.Result getResult() { return result; }
        @Override
        public final boolean equals(Object o) {
            boolean isEquals = false;
            if (o == null || !(o instanceof RenderTask)) {
            } else {
                RenderTask rt = (RenderTask) o;
                // Tasks with equal render keys are equal.
                isEquals = taskKey.equals(rt.getTaskKey());
            }
            return isEquals;
        }
        @Override
        public final String toString() {
            return "[Task]" + taskKey.toString();
        }
    }

    public static final class PageSizeTask extends Task<PageSizeTask> {
        private ComicsReader reader;
        private PageSize pageSize;
        private PageKey indexKey;
        private PageSizeListener listener;
        public PageSizeTask(ComicsReader reader, PageKey indexKey, PageSizeListener listener) {
            this.reader = reader;
            this.indexKey = indexKey;
            this.listener = listener;
        }
        
        @Override
        public final PageSizeTask processTask() {
            // The full image is decoded only to read its dimensions, and is decoded again later
            // for rendering. pageSize stays null if decoding fails.
            Bitmap dstBitmap = ComicsReader.CreateBitmapByIndex(indexKey.getPageIndex(), reader);
            if (dstBitmap != null) {
                pageSize = new PageSize(dstBitmap.getWidth(), dstBitmap.getHeight());
            }
            return this;
        }

        public final int getPageIndex() {
            return indexKey.getPageIndex();
        }
        public final PageSize getPageSize() { return pageSize; }
        public final PageKey getIndexKey() { return indexKey; }
        public final PageSizeListener getListener() { return listener; }
        @Override
        public final String toString() {
            return "PageTask[ " + indexKey + " ]";
        }
    }
}
