/*
 * Drives a native PDF engine through a process-wide singleton. prepareRead opens the file, either
 * on a shared executor or inline, and startRead then builds the outline and page count. Page sizes
 * and rendered patches are requested asynchronously: each request registers a PageCallback in a
 * Hashtable keyed by PageKey or RenderKey, then queues a task on PageSizeWorker or RenderWorker.
 * Each worker submits its tasks to an executor, waits for them, and calls back through
 * PageSizeCallback, RenderCallback or PdfTaskListener. An abort is coordinated through lock, the
 * rendering and abortRequested flags and the aborting field, and new requests are refused until
 * startRead resets them.
 */
package com.dangdang.reader.dread.format.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.dread.jni.OutlineItem;
import com.dangdang.reader.dread.jni.PDFWrap;
import com.dangdang.reader.dread.task.Task;
import com.dangdang.reader.dread.task.TaskExecutor;
import com.dangdang.reader.dread.task.TaskThread;
import com.dangdang.reader.execption.PdfException;
import com.dangdang.zframework.log.LogM;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PdfReader implements Runnable, PdfDocument {
    /**
     * Native engine shared by every request and task; the synchronous getPageSize(int)
     * synchronizes on this object.
     */
    private PDFWrap nativeWrap;
    private PdfBook document;

    /**
     * Created lazily in getInstance; every caller shares one reader, so a second book needs
     * destroy first because fileOpen short-circuits openFile.
     */
    private static PdfReader instance;
    RenderWorker renderWorker;
    PageSizeWorker pageSizeWorker;

    /**
     * Maps page index to size and is filled by both size paths. It is cleared only in destroy, and
     * a later size for the same page overwrites the earlier one.
     */
    private Map<Integer, PageSize> pageSizeCache = new Hashtable<Integer, PageSize>();

    // Callbacks waiting for a page size
    Map<PageKey, PageCallback> pendingPageListeners = new Hashtable<PageKey, PageCallback>();
    // Callbacks waiting for a rendered page
    private Map<RenderKey, PageCallback> pendingRenderListeners = new Hashtable<RenderKey, PageCallback>();

    /**
     * Listeners told about open results and the status of each render; a listener is never added
     * twice, and clearTask empties the list.
     */
    private Vector<PdfOpenListener> parserListeners = new Vector<PdfOpenListener>();

    /**
     * Set by prepareRead and read later by openCurrentFile and getPage for the book path, so
     * prepareRead has to run before getPage.
     */
    private PdfReadInfo openParams;
    private TaskExecutor executor;
    /**
     * Held until abortPending delivers it; null means no abort callback is waiting.
     */
    private BaseReader.AbortCallback abortListener;
    /**
     * While true, getPage and getPageSize queue nothing; only startRead clears it.
     */
    private boolean aborting = false; // set once the abort callback has been notified
    /**
     * Makes openFile return early; set after a successful open and cleared on failure or in
     * destroy.
     */
    private boolean fileOpen = false;

    private PdfReader() {
        nativeWrap = new PDFWrap();
    }

    public synchronized static PdfReader getInstance() {
        if (null == instance) {
            instance = new PdfReader();
        }
        return instance;
    }

    /**
     * Guards the abort checks in getPage, getPageSize and requestAbort, so a request cannot be
     * queued between the abort check and the abort itself.
     */
    private Object lock = new Object();
    /**
     * True from RenderCallback.prepareTask until finishTask; requestAbort reads it to decide
     * whether a draw must be cancelled.
     */
    AtomicBoolean rendering = new AtomicBoolean(false);
    /**
     * Set when an abort arrives during a render; a callback completes the abort once the other
     * worker is idle, and startRead clears the flag.
     */
    AtomicBoolean abortRequested = new AtomicBoolean(false);

    /**
     * Starts the worker threads if needed and reads the outline and page count.
     */
    @Override
    public PdfBook startRead(PdfReadInfo params) throws PdfException {
        // Workers are recreated only when absent or stopped, for example after destroy; both are
        // created together because each callback reads the other worker's isTasking.
        if (null == renderWorker || !renderWorker.isRun()) {
            renderWorker = new RenderWorker();
            renderWorker.startTask();
            pageSizeWorker = new PageSizeWorker();
            pageSizeWorker.startTask();
        }
        logInfo(" startRead start ");
        // Resetting both abort fields opens getPage and getPageSize to new requests after a
        // completed abort.
        abortRequested.set(false);
        aborting = false;
        document = buildDocumentInfo();
        logInfo(" startRead end ");
        return document;
    }

    /**
     * Builds a PdfBook from the native outline and page count and passes a status to parser
     * listeners through notifyParserError, on success as well as on error. Exceptions are only
     * printed, so a partly filled PdfBook can come back, or null if construction itself fails.
     */
    protected PdfBook buildDocumentInfo() {
        PdfBook documentInfo = null;
        try {
            documentInfo = new PdfBook();
            if (nativeWrap.hasOutLine()) {
                OutlineItem[] outlines = nativeWrap.getOutLines(2);
                List<Book.BaseNavPoint> navPoints = null;
                // When the outline is empty, navPoints stays null and setNavPointList receives
                // null rather than an empty list.
                if (outlines != null && outlines.length != 0) {
                    navPoints = new ArrayList<Book.BaseNavPoint>();
                    for (int i = 0; i < outlines.length; i++) {
                        navPoints.add(outlines[i]);
                    }
                }
                documentInfo.setNavPointList(navPoints);
                if (outlines != null) {
                    logInfo(" outLines.length = " + outlines.length);
                }
            }
            int pageCount = nativeWrap.getCountPages();
            logInfo(" pageCount = " + pageCount);
            int error;
            String errorMsg;
            // A non-positive count is reported as error -1 with the count in the message and
            // ignores the native error state. For example, a count of 0 sends (-1, " pageCount <=
            // 0, [0").
            if (pageCount <= 0) {
                error = -1;
                errorMsg = " pageCount <= 0, [" + pageCount;
            } else {
                error = nativeWrap.getLastError();
                errorMsg = nativeWrap.getErrorMsg();
            }
            logInfo(" error and msg = " + error + ", " + errorMsg);
            notifyParserError(error, errorMsg);
            documentInfo.setPdfPageCount(pageCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return documentInfo;
    }

    @Override
    public boolean needsPassword() {
        return nativeWrap.needsPassword();
    }

    @Override
    public boolean authenticatePassword(String password) {
        return nativeWrap.authenticatePassword(password);
    }

    public boolean isScanPdf(int pageIndex) {
        return nativeWrap.isScanVersionPDF(pageIndex);
    }

    /**
     * Opens the book file, on the shared executor unless syncOpen is set.
     */
    public void prepareRead(PdfReadInfo params, boolean syncOpen) throws PdfException {
        this.openParams = params;
        // On the async path, clearQueue drops any task still waiting on the shared executor, so
        // only the latest book is opened; a rejected submit is only logged by RejectedTaskHandler.
        if (!syncOpen) {
            executor = TaskExecutor.getDefault();
            executor.setRejectedExecutionHandler(new RejectedTaskHandler(this));
            executor.clearQueue();
            executor.submit(this);
        } else {
            // The sync path opens on the calling thread, which lets getPageFromSync draw right
            // after this returns.
            openCurrentFile();
        }
    }

    @Override
    public void run() {
        openCurrentFile();
    }

    private long openCurrentFile() {
        return openFile(this.openParams);
    }

    /**
     * Returns the native globals pointer, or -1 when opening fails. Listeners get onOpenFileFinish
     * on success, or onParser(-1, " open file failed ") on failure.
     */
    protected long openFile(PdfReadInfo params) {
        long end_globals = -1;
        // A call while a file is open returns the existing pointer without reading params, even
        // when params names a different book.
        if (fileOpen) {
            logInfo(" already open ");
            return nativeWrap.getGlobalsPtr();
        }
        String filePath = params.getBookFile();
        String libPath = params.getSysFontPath();
        String cMapPath_ = params.getAppResPath();
        String cachePath_ = params.getBookTmpPath();
        int maxMemory_ = params.getMaxMemory();
        int desiredCount_ = params.getNumCache();

        try {
            logInfo("pdfcycle luxu prepareRead 1 ");
            long globals = nativeWrap.openFileWarp(filePath, libPath, cMapPath_, cachePath_, maxMemory_, desiredCount_);
            logInfo("pdfcycle luxu prepareRead 2 " + filePath + ", end globals = " + globals);
            // A zero pointer is turned into PdfException so that the catch below reports it like
            // any other failure.
            if (globals == 0L) {
                throw new PdfException(" cannot open file Path : " + filePath);
            }
            // a failed open returns -1, a failure after opening keeps the pointer
            end_globals = globals;
            int openPages = nativeWrap.getCountPages();
            notifyOpenFinished(openPages, end_globals);
            // Set only after listeners have been told; if a listener throws, the catch clears it
            // again and also reports an error.
            fileOpen = true;
        } catch (Exception ex) {
            fileOpen = false;
            ex.printStackTrace();
            notifyParserError(-1, " open file failed ");
        }

        return end_globals;
    }

    /**
     * A cached size is passed to the callback synchronously and also returned. Otherwise null is
     * returned and the size arrives later on the worker thread through PageSizeCallback.
     */
    @Override
    public PageSize getPageSize(PageKey key, PageCallback pageCallback) {
        PageSize size = null;
        int pageIndex = key.getPageIndex();
        if (pageSizeCache.containsKey(pageIndex)) {
            size = pageSizeCache.get(pageIndex);
            pageCallback.onGetPage(pageIndex, size, 0);
        } else {
            synchronized (lock) {
                if (!abortRequested.get() && !aborting) {
                    // The callback is registered before the task is queued, so that
                    // PageSizeCallback can remove it by key when the size is ready.
                    pendingPageListeners.put(key, pageCallback);
                    PageSizeTask taskM = new PageSizeTask(nativeWrap, key, new PageSizeCallback(this));
                    // Size tasks are put at the front of the queue, so the newest request is taken
                    // next; the worker's limit is 5.
                    pageSizeWorker.checkQueueSize();
                    pageSizeWorker.putTaskToFirst(taskM);
                } else {
                    logInfo(" Ps RequestAbort == true ");
                }
            }
        }
        return size;
    }

    /**
     * Synchronous variant: it computes the size on the caller's thread while holding the
     * nativeWrap monitor and then caches it. Once an abort has been requested it returns null
     * without calling the engine.
     */
    public PageSize getPageSize(int pageIndex) {
        PageSize size = null;
        if (pageSizeCache.containsKey(pageIndex)) {
            size = pageSizeCache.get(pageIndex);
        } else {
            logInfo(" getPageSize start [ " + pageIndex);
            synchronized (nativeWrap) {
                logInfo(" getPageSize starting [ " + pageIndex);
                if (!abortRequested.get()) {
                    size = nativeWrap.getPageSize(pageIndex);
                    cachePageSize(pageIndex, size);
                }
            }
            logInfo(" getPageSize end [ " + pageIndex);
        }
        return size;
    }

    /**
     * Queues a render of the page; returns null while an abort is pending.
     */
    @Override
    public RenderKey getPage(int pageIndex, PageRect pageRect, boolean wantInterrupt, PageCallback listener) {
        logInfo(" getPage " + pageIndex + ", " + wantInterrupt);
        RenderKey key = null;
        synchronized (lock) {
            if (!abortRequested.get() && !aborting) {
                // A task is queued on every call, even when an equal key is already pending. The
                // first task to finish removes the callback and uses it, and later ones find none
                // and only log.
                key = putRenderKey(openParams.getBookFile(), pageIndex, pageRect, wantInterrupt, listener);
                queueRenderTask(key, new RenderCallback(this, pageIndex));
            } else {
                logInfo("Dp RequestAbort == true ");
            }
        }
        return key;
    }

    @Override
    public void cancelGetPage(RenderKey key) {
        // Only a key that is still pending gets cancelled. removeTask matches through
        // RenderTask.equals, which compares keys only, so a new task with a null listener is
        // enough to find the queued one.
        PageCallback callback = removeRenderListener(key);
        logInfo(" cancelGetPage " + key + " (" + (null != callback) + ")");
        if (null != callback) {
            RenderTask task = new RenderTask(nativeWrap, key, null);
            renderWorker.removeTask(task);
        }
    }

    /**
     * Queues a render for any book path at the front of the queue, since wantInterrupt is true. It
     * reports through PdfTaskListener instead of RenderCallback and skips the lock and the abort
     * checks.
     */
    public void getPage(PdfReadInfo params, int pageIndex, PageRect pageRect,
            PageCallback pageCallback) {
        RenderKey key = putRenderKey(params.getBookFile(), pageIndex, pageRect, true, pageCallback);
        queueRenderTask(key, new PdfTaskListener(this, params, pageIndex));
    }

    /**
     * Draws one page on the calling thread without using the workers. When open is set, it opens
     * the file synchronously first and calls destroy afterwards, which also stops both workers and
     * clears every pending request.
     */
    public void getPageFromSync(Context context, PdfReadInfo params, int pageIndex, PageRect pageRect, PageCallback pageCallback, boolean open) {
        try {
            logInfo("luxulu prepareTask --> (filename) = " + params.getBookFile());
            if (open) {
                prepareRead(params, true);
            }
            int patchWidth = pageRect.patchWidth;
            int patchHeight = pageRect.patchHeight;
            Bitmap bitmap;
            try {
                // After an OutOfMemoryError it retries with ARGB_4444, which uses half the bytes
                // per pixel. For example, a 1000x1500 patch needs about 6,000,000 bytes in
                // ARGB_8888 and 3,000,000 in ARGB_4444.
                bitmap = Bitmap.createBitmap(patchWidth, patchHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                logInfo(" getPageInner OutOfMemoryError ");
                System.gc();
                System.gc();
                bitmap = Bitmap.createBitmap(patchWidth, patchHeight, Bitmap.Config.ARGB_4444);
            }
            PDFWrap.Result result = nativeWrap.drawPage(bitmap, pageIndex, pageRect);
            // The callback receives the bitmap returned by PdfCacheSaver.resizeBitmap, not the one
            // drawn into.
            Bitmap rotaBitmap = PdfCacheSaver.resizeBitmap(context, bitmap);

            int error = result.statusCode;
            String errorMsg = result.statusMsg;
            logInfo(" error and msg = " + error + ", " + errorMsg);
            pageCallback.onGetPage(pageIndex, rotaBitmap, error);
            if (open) {
                destroy();
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            System.gc();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /** Hands a page drawn for PdfTaskListener to the callback that asked for it. */
    void handleTaskResult(int pageIndex, RenderKey key, Bitmap bitmap, PDFWrap.Result result) {
        // Removing the callback makes delivery happen once per key; a cancelled or cleared key
        // finds null and is only logged.
        PageCallback callback = removeRenderListener(key);
        if (callback != null) {
            callback.onGetPage(pageIndex, bitmap, result.statusCode);
        } else {
            logInfo(" handleTaskResult listener == null");
        }
    }

    PageCallback removeRenderListener(RenderKey key) {
        return pendingRenderListeners.remove(key);
    }

    private void queueRenderTask(RenderKey taskKey, PageTaskListener pageListener) {
        RenderTask task = new RenderTask(nativeWrap, taskKey, pageListener);
        renderWorker.checkQueueSize();
        // processRepeat is copied from wantInterrupt: interruptible requests go to the front of
        // the queue, and the others wait at the back.
        if (!taskKey.isProcessRepeat()) {
            renderWorker.putTask(task);
        } else {
            renderWorker.putTaskToFirst(task);
        }
    }

    /**
     * setProcessRepeat has to run before containsKey because RenderKey.equals compares that flag.
     * The first caller's callback is kept, and later callers with an equal key are not registered.
     */
    private RenderKey putRenderKey(String path, int pageIndex, PageRect pageRect, boolean wantInterrupt, PageCallback callback) {
        RenderKey key = new RenderKey(path, pageIndex, pageRect);
        key.setProcessRepeat(wantInterrupt);
        boolean hasTask = pendingRenderListeners.containsKey(key);
        logInfo(" putTCB hasTask = " + hasTask + ", pageIndex = " + pageIndex + ", " + pageRect);
        if (!hasTask) {
            pendingRenderListeners.put(key, callback);
        }
        return key;
    }

    /**
     * Package-private so that PageSizeCallback can store sizes computed on the size worker's
     * thread.
     */
    void cachePageSize(int pageIndex, PageSize size) {
        pageSizeCache.put(pageIndex, size);
    }

    /**
     * Cancels a running draw, or notifies the callback at once when nothing is drawing.
     */
    public void requestAbort(BaseReader.AbortCallback l) {
        // Under lock: if a render is running, the flag is set and the native draw cancelled, and
        // whichever callback finishes while the other worker is idle notifies the listener later.
        // Otherwise the listener is notified at once.
        synchronized (lock) {
            logInfo(" requestAbort " + rendering.get());
            abortListener = l;
            if (rendering.get()) {
                abortRequested.set(true);
                nativeWrap.cancelDrawPageWrap();
            } else {
                abortPending();
            }
            logInfo(" requestAbort 2 ");
        }
    }

    /**
     * Returns true while a render is running.
     */
    public boolean isRendering() {
        return rendering.get();
    }

    /**
     * Delivers the stored abort callback once, by clearing it afterwards, and sets aborting so new
     * requests are refused. When no listener is stored it does nothing and leaves aborting
     * unchanged.
     */
    final void abortPending() {
        if (null != abortListener) {
            abortListener.alreadyAbort();
            abortListener = null;
            aborting = true;
        }
    }

    /**
     * Stops the workers and releases the native document.
     */
    @Override
    public void destroy() {
        // Clears fileOpen first so the next openFile really reopens. Callbacks and queued tasks
        // are dropped before the workers stop, and the size cache is cleared before the native
        // engine is freed. The singleton itself stays, so startRead can create new workers later.
        logInfo(" pdfcycle releaseMem() start ");
        fileOpen = false;
        clearTask();
        if (null != renderWorker) {
            renderWorker.stopTask();
        }
        if (null != pageSizeWorker) {
            pageSizeWorker.stopTask();
        }
        try {
            pageSizeCache.clear();
            nativeWrap.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != document) {
                document.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != executor) {
                executor.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logInfo("pdfcycle releaseMem() end ");
    }

    /**
     * Drops every pending callback and queued task on both workers, and also removes all parser
     * listeners, so listeners have to register again after a clear.
     */
    public void clearTask() {
        try {
            pendingRenderListeners.clear();
            if (null != renderWorker) {
                renderWorker.clearTask();
            }
            pendingPageListeners.clear();
            if (null != pageSizeWorker) {
                pageSizeWorker.clearTask();
            }
            parserListeners.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getPageCount() {
        // Before startRead has built the document, the count comes straight from the native
        // engine.
        return (null == document) ? nativeWrap.getCountPages() : document.getPdfPageCount();
    }

    /* onParser call */
    void notifyParserError(int error, String errorMsg) {
        // Called after each render and after the document info is built, so listeners receive
        // every status code, not only failures.
        for (PdfOpenListener listener : parserListeners) {
            listener.onParser(error, errorMsg);
        }
    }

    /* onOpenFileFinish call */
    private void notifyOpenFinished(int pageCount, long gloals) {
        for (PdfOpenListener listener : parserListeners) {
            listener.onOpenFileFinish(pageCount, gloals);
        }
    }

    /**
     * Null is rejected with NullPointerException, and a listener already present is not added
     * again, so it hears each event once.
     */
    public void registerParserListener(PdfOpenListener l) {
        if (null == l) {
            throw new NullPointerException(" registerParserListener l can not null");
        }
        if (!parserListeners.contains(l)) {
            parserListeners.add(l);
        }
    }

    /**
     * Removing a listener that is absent has no effect.
     */
    public void unregisterParserListener(PdfOpenListener l) {
        if (null == l) {
            throw new NullPointerException(" unregisterParserListener l can not null");
        }
        if (parserListeners.contains(l)) {
            parserListeners.remove(l);
        }
    }

    /**
     * Key of a page size request.
     */
    public static final class PageKey {
        private int pageIndex;
        private int source = 1;

        public PageKey(int pageIndex, int source) {
            this.pageIndex = pageIndex;
            this.source = source;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        /**
         * Compares page index and source, so the same page asked for by two sources counts as two
         * separate requests.
         */
        @Override
        public boolean equals(Object o) {
            boolean bRes = false;
            if (null != o && o instanceof PageKey) {
                PageKey key = (PageKey) o;
                bRes = key.getPageIndex() == this.getPageIndex() && key.getSource() == this.getSource();
            }
            return bRes;
        }

        @Override
        public String toString() {
            return this.pageIndex + "-" + this.source;
        }
    }

    public static final class PageSizeWorker extends TaskThread {
        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            // Loops while isRun: it takes the next size task, runs it on the executor, waits, and
            // reports through the task's listener with a new PDFWrap.Result. Every exception,
            // including an interrupt, is printed and the loop continues.
            while (isRun()) {
                try {
                    StringBuilder sb = new StringBuilder("luxu 1 PstaskM  Queue.size() = ").append(getTaskSize());
                    // currentTask is null while the worker is blocked on take and holds the task
                    // from then until its callback returns.
                    currentTask = null;
                    PageSizeTask task = (PageSizeTask) taskQueue.take();
                    currentTask = task;
                    sb = new StringBuilder("luxu 2 PstaskM  task = ").append(task);
                    PageSizeTask submit = executor.submit(task).get();
                    sb = new StringBuilder("luxu 3 PstaskM  task = ").append(submit);
                    submit.getListener().onPageSize(submit.getIndexKey(), submit.getPageSize(),
                            new PDFWrap.Result());
                    currentTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected int getMaxQueueSize() {
            return 5;
        }
    }


    public static final class PageSizeTask extends Task<PageSizeTask> {

        private PDFWrap wrap;
        private PageKey key;
        private PageSize pageSize;
        private PageSizeListener listener;

        public PageSizeTask(PDFWrap wrap, PageKey key,
                            PageSizeListener listener) {
            this.wrap = wrap;
            this.key = key;
            this.listener = listener;
        }

        @Override
        public PageSizeTask processTask() {
            // Runs on the executor thread without holding the nativeWrap monitor, and returns
            // itself so the worker reads the size from the Future's value.
            pageSize = wrap.getPageSize(getPageIndex());
            return this;
        }

        public int getPageIndex() {
            return key.getPageIndex();
        }

        public PageSize getPageSize() {
            return pageSize;
        }

        public PageKey getIndexKey() {
            return key;
        }

        public PageSizeListener getListener() {
            return listener;
        }

        @Override
        public String toString() {
            return "PageTask[ " + key + " ]";
        }
    }

    public static final class RenderWorker extends TaskThread {

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            // Unlike PageSizeWorker, this loop returns on InterruptedException or once isRun is
            // false. Each stage after take has its own try, so a failed draw or onTask still
            // reaches finishTask, which clears the rendering flag.
            while (true) {
                if (isRun()) {
                    try {
                        StringBuilder sb = new StringBuilder("luxu 1 DptaskM  Queue.size() = ").append(getTaskSize());
                        currentTask = null;
                        RenderTask task = (RenderTask) taskQueue.take();
                        sb = new StringBuilder("luxu 2 DptaskM  Task = ").append(task.getTaskKey());
                        PageTaskListener l = task.getListener();
                        // prepareTask runs before the task is submitted, so RenderCallback raises
                        // the rendering flag before the draw starts; the bitmap passed here is
                        // still null because processTask creates it.
                        l.prepareTask(task.getTaskKey(), task.getBitmap());
                        currentTask = task;
                        // If get fails, task still refers to the same object, whose result can be
                        // null; the try blocks below absorb the errors that follow from that.
                        Future<RenderTask> future = executor.submit(task);
                        try {
                            task = future.get();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            sb = new StringBuilder("luxu 3 DptaskM  Task = ").append(task.getTaskKey())
                                    .append(", [ ").append(task.getResult().statusCode).append(", ").append(task.getResult().statusMsg).append(" ]");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        try {
                            l.onTask(task.getTaskKey(), task.getBitmap(), task.getResult());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            l.finishTask(task.getTaskKey(), task.getBitmap());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        currentTask = null;
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
            }
        }

        @Override
        protected int getMaxQueueSize() {
            return 5;
        }
    }

    public static final class RenderTask extends Task<RenderTask> {
        private Bitmap bitmap;
        private PDFWrap renderer;
        private RenderKey key;
        private PageTaskListener listener;
        private PDFWrap.Result result;

        public RenderTask(PDFWrap renderer, RenderKey key, PageTaskListener listener) {
            this.renderer = renderer;
            this.key = key;
            this.listener = listener;
        }

        @Override
        public RenderTask processTask() throws Exception {
            // Allocates an ARGB_8888 bitmap the size of the patch, retries once after garbage
            // collection on OutOfMemoryError, and then draws the page into it. A second
            // OutOfMemoryError reaches the worker through the Future.
            int pageIndex = key.getPageIndex();
            PageRect patchRect = key.getPageRect();
            int patchWidth = patchRect.patchWidth;
            int patchHeight = patchRect.patchHeight;
            try {
                bitmap = Bitmap.createBitmap(patchWidth, patchHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                LogM.e(" Task. OutOfMemoryError ");
                System.gc();
                System.gc();
                bitmap = Bitmap.createBitmap(patchWidth, patchHeight, Bitmap.Config.ARGB_8888);
            }
            result = renderer.drawPage(bitmap, pageIndex, patchRect);
            return this;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public RenderKey getTaskKey() {
            return key;
        }

        public PageTaskListener getListener() {
            return listener;
        }

        public PDFWrap.Result getResult() {
            return result;
        }

        /**
         * Equality depends on the key alone, which is what lets cancelGetPage find a queued task
         * from a new task.
         */
        @Override
        public boolean equals(Object o) {
            boolean bRes = false;
            if (null != o && o instanceof RenderTask) {
                RenderTask task = (RenderTask) o;
                bRes = key.equals(task.getTaskKey());
            }
            return bRes;
        }

        @Override
        public String toString() {
            return "[Task]" + key.toString();
        }
    }

    @Override
    public String getText(int i) {
        if (nativeWrap != null) {
            return nativeWrap.textLines(i);
        }
        return "";
    }

    @Override
    public BaseJniWarp.ERect getClipRect(int i) {
        return nativeWrap.getClipRectWrap(i);
    }

    /**
     * Key of a page render request.
     */
    public static final class RenderKey {

        private String bookPath;
        private int pageIndex = -1;
        private PageRect pageRect;
        /**
         * Defaults to true; putRenderKey overwrites it from wantInterrupt. It decides the queue
         * position and is part of equality.
         */
        private boolean processRepeat = true;

        public RenderKey(String bookPath, int pageIndex, PageRect rect) {
            this.bookPath = bookPath;
            this.pageIndex = pageIndex;
            this.pageRect = rect;
        }

        public String getBookPath() {
            return bookPath;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public PageRect getPageRect() {
            return pageRect;
        }

        public boolean isProcessRepeat() {
            return processRepeat;
        }

        public void setProcessRepeat(boolean processRepeat) {
            this.processRepeat = processRepeat;
        }

        @Override
        public boolean equals(Object o) {
            boolean bRes = false;
            if (o instanceof RenderKey) {
                RenderKey key = (RenderKey) o;
                bRes = bookPath.equals(key.getBookPath())
                        && (pageIndex == key.getPageIndex())
                        && pageRect.equals(key.getPageRect())
                        && (processRepeat == key.isProcessRepeat());
            }
            return bRes;
        }

        @Override
        public int hashCode() {
            // The hash is built from path, index and rect text, for example "a.pdf" plus 3 plus
            // the rect's toString. processRepeat is left out, which still agrees with equals. A
            // key missing any of those parts uses the identity hash.
            boolean isValid = !TextUtils.isEmpty(bookPath) && pageIndex != -1 && pageRect != null;
            return isValid ? (bookPath + pageIndex + pageRect.toString()).hashCode() : super.hashCode();
        }

        @Override
        public String toString() {
            return "[" + bookPath + "][" + pageIndex + "]";
        }
    }

    /**
     * Tags each message with the simple class name; the callback classes log through this as well.
     */
    void logInfo(String text) {
        LogM.i(getClass().getSimpleName(), text);
    }
}
