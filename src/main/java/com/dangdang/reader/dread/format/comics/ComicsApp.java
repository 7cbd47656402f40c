/*
 * Holds the shared state for reading one comic. prepareInit stores the read info and file. initApp
 * then builds a fresh ComicsBook, a ComicsReader over it and a ComicsPageController wired to the
 * given view, and registers two jump actions under string codes. startRead, startTask,
 * requestAbort, destroy and setPlanAbortComposing forward to that reader, so initApp must run
 * first or they hit a null field. clear drops the book, reader, view, controller and context so
 * that a later initApp starts from nothing.
 */
package com.dangdang.reader.dread.format.comics;

import android.app.Activity;
import android.content.Context;

import com.dangdang.execption.FileFormatException;
import com.dangdang.reader.dread.core.base.BaseApp;
import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.format.DDFile;
import com.dangdang.reader.dread.format.PageCountable;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.function.ComicsGotoChapterAction;
import com.dangdang.reader.dread.function.ComicsGotoPageAction;
import com.dangdang.reader.dread.service.BookMarkDao;

/**
 * 管理整本书的阅读
 */
public final class ComicsApp extends BaseApp {
    /** 单例 */
    private static ComicsApp instance = null;
    private Context context;
    private ComicsReader bookManager;

    /** 控制管理器 */
    private ComicsPageController controller;

    private ComicsBook comicsBook;
    private ComicsReaderView comicsView;
    private ComicsReadInfo readInfo;
    private BookMarkDao markService;
    private DDFile bookFile;
    
    /**
     * Package-visible flag that setComposingDone sets and isBookComposingDone reports; it starts
     * false, and clear does not reset it.
     */
    boolean composingDone = false;

    /**
     * 单例模式
     */
    private ComicsApp() {
    }

    /**
     * 读取本书类
     * 
     * @return 本书
     */
    public final ComicsBook getComicsBook() {
        return comicsBook;
    }

    /**
     * Creates the single instance lazily; synchronizing on the class keeps two threads that arrive
     * at once from both seeing null and building two instances.
     */
    public synchronized static ComicsApp getComicsApp() {
        if (instance == null) {
            instance = new ComicsApp();
        }
        return instance;
    }

    /**
     *  设置读取信息与分发文件
     */
    public final void prepareInit(ReadInfo readInfo, DDFile ddFile) {
        // The cast means the caller must pass a ComicsReadInfo; any other ReadInfo subtype throws
        // ClassCastException here.
        this.readInfo = (ComicsReadInfo) readInfo;
        this.bookFile = ddFile;
    }

    /**
     * 初始化对象对象 后续用的都是这个对象
     * @param context 上下文
     * @param readerView 阅读视图
     * @param width 宽
     * @param height 高
     * @param composeListener 排版监听
     */
    public final void initApp(Context context, ComicsReaderView readerView, int width, int height, ReaderAppBase.ComposeListener composeListener) {
        this.context = context;
        
        // Each initApp call makes a new book, so a second call discards the previous book and the
        // reader built over it.
        comicsBook = new ComicsBook();
        
        bookManager = new ComicsReader(this.context, comicsBook);
        // The listener is attached right after the reader is built, before startRead or startTask
        // can run.
        bookManager.registerComposingListener(composeListener);
        this.comicsView = readerView;

        // 控制管理类
        controller = new ComicsPageController(comicsView, bookManager);
        // The size must be set before the view asks for bitmaps, because getPageBitmap derives its
        // scale from viewWidth and viewHeight.
        controller.init(width, height);
        comicsView.setController(controller);
        
        
        // 给要执行的方法模型命名
        this.addFunction("function.code.gotopage.chapter", // 书籍目录 - 章节跳转
        		new ComicsGotoChapterAction(this));
        
        // This uses the same code string as the PDF page jump, so looking up this code on this app
        // yields the comics page-jump action.
        this.addFunction("pdf.function.code.gotopage",
        		new ComicsGotoPageAction(this));
    }

    /**
     * readInfo, bookFile, markService and composingDone are left untouched; after clear, calls
     * that forward to bookManager throw NullPointerException until initApp runs again.
     */
    public final void clear() {
        comicsBook = null;
        bookManager = null;
        comicsView = null;
        controller = null;
        context = null;
    }

    /**
     * 开始阅读本书
     * 
     * @param readInfo
     *            阅读信息
     * @return 本书解析对象
     */
    public final ComicsBook startRead(ReadInfo readInfo) {
        // The cast requires the ReadInfo to also be a BookInfo2; the returned book is the same
        // object that initApp created.
        bookManager.startRead((BookInfo2) readInfo);
        return comicsBook;
    }

    /**
     * 开始任务
     */
    public final void startTask() {
        bookManager.startTask();
    }

    public final ComicsPageController getController() {
        return controller;
    }

    @Override
    public final ComicsReadInfo getReadInfo() {
        return this.readInfo;
    }

    @Override
    public final void requestAbort(BaseReader.AbortCallback abortCallback) {
        bookManager.requestAbort(abortCallback);
    }

    /**
     * Does nothing; setup happens in prepareInit and initApp instead.
     */
    @Override
    public final void init(Activity activity) throws FileFormatException {
    }

    @Override
    public final PageCountable getBook() {
        return comicsBook;
    }


    @Override
    public final void destroy() {
        bookManager.destroy();
    }

    @Override
    public final boolean isCanExit() {
        return false;
    }

    public final ComicsReaderView getComicsView() {
        return this.comicsView;
    }

    public final void setComposingDone(boolean composingDone) {
        this.composingDone = composingDone;
    }

    @Override
    public final boolean isBookComposingDone() {
        return composingDone;
    }

    public final void setPlanAbortComposing() {
        bookManager.setPlanAbortComposing();
    }

    public final BookMarkDao getMarkService() {
        return markService;
    }

    public final void setMarkService(BookMarkDao markService) {
        this.markService = markService;
    }
}
