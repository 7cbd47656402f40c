/*
 * Keeps one process-wide comics reading session. prepareInit stores the read info and file.
 * initApp builds a new book, page loader and controller and wires them to the view. startRead,
 * startTask and requestAbort forward to the loader. The required order is prepareInit, then
 * initApp, then the forwarding calls. clear drops the book, loader, view, controller and context
 * and resets the composing flag, but readInfo and ddFile stay until the next prepareInit.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.app.Activity;
import android.content.Context;

import com.dangdang.execption.FileFormatException;
import com.dangdang.reader.dread.PartComicsReadActivity;
import com.dangdang.reader.dread.function.ComicsGotoPageDetailAction;
import com.dangdang.reader.dread.function.PartGotoPageAction;
import com.dangdang.reader.dread.core.base.BaseApp;
import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.core.base.BaseReader.AbortCallback;
import com.dangdang.reader.dread.core.base.ReaderAppBase.ComposeListener;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.DDFile;
import com.dangdang.reader.dread.format.IBook;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.manager.BuyDialogManager;

import java.io.File;

/**
 * the Application
 */
public final class ComicsApp extends BaseApp {
    /**
     * the bookManager
     */
    private ComicPageLoader bookManager;
    /**
     * the context
     */
    private Context context;
    
    /**
     * Held only for other callers; it is set through setPartComicsAdapter and never created here.
     */
    private PartComicsAdapter partComicsAdapter;
    
    private com.dangdang.reader.dread.service.BookMarkDao markService; // 书签存储服务

	/**
     * the book
     */
    private ComicsPartBook comicsBook;
    private PartComicsController controller;
    private ComicsReadInfo readInfo;
    private DDFile ddFile;

    private PartComicsReaderView comicsView;

    private static ComicsApp instance = null;

    private ComicsApp() {
    }

    public final ComicsPartBook getComicsBook() {
		return comicsBook;
	}

    /**
     * Synchronized so concurrent first calls still create a single instance, which is then reused
     * for the life of the process.
     */
    public static synchronized ComicsApp getComicsApp() {
        if (null == instance) {
            instance = new ComicsApp();
        }
        return instance;
    }

    public final void prepareInit(ReadInfo readInfo, DDFile ddFile) {
        this.readInfo = (ComicsReadInfo) readInfo;
        this.ddFile = ddFile;
    }

    /**
     * Each call replaces the book, loader and controller with new objects, so references fetched
     * earlier through the getters still point at the old ones. The two page-jump functions are
     * registered again on every call.
     */
    public final void initApp(Context context, PartComicsReaderView comicsView, int startPageIndex,
            int endPageIndex, ComposeListener composeListener) {
        this.context = context;
        comicsBook = new ComicsPartBook();
        bookManager = new ComicPageLoader(this.context, comicsBook);
        bookManager.registerComposingListener(composeListener);
        this.comicsView = comicsView;
        controller = new PartComicsController(this.comicsView, bookManager);
        // The controller gets its page range before the view receives it.
        controller.init(startPageIndex, endPageIndex);
        this.comicsView.setController(this.controller);
		BuyDialogManager.getInstance().init(this.context);

		addFunction("function.code.gotopage.chapter", new ComicsGotoPageDetailAction(this));
		addFunction("function.code.gotopage.index", new PartGotoPageAction(this));
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public final void init(Activity activity) throws FileFormatException {
    }


    /**
     * After clear, startRead, startTask and requestAbort dereference null fields until
     * initApp runs again.
     */
    public final void clear() {
		BuyDialogManager.getInstance().clear();
        comicsBook = null;
        bookManager = null;
        this.comicsView = null;
        this.controller = null;
        context = null;
		// The flag is reset so the next session starts as not composed.
		composingDone = false;
    }
    
    /**
     * Returns the book built by initApp, which the loader fills. info must be a BookInfo2 or the
     * cast throws.
     */
    public final ComicsPartBook startRead(ReadInfo info) {
        bookManager.startRead((BookInfo2) info);
        return comicsBook;
    }

    public final void startTask() {
    	bookManager.startTask();
    }
    
    public final PartComicsController getController() {
        return controller;
    }

    public final ComicPageLoader getBookManager() {
        return bookManager;
    }

    @Override
	public final ComicsReadInfo getReadInfo() {
        return this.readInfo;
    }
    
    public final PartComicsAdapter getPartComicsAdapter() {
        return partComicsAdapter;
    }

    public final void setPartComicsAdapter(PartComicsAdapter partComicsAdapter) {
        this.partComicsAdapter = partComicsAdapter;
    }

    @Override
	public final void requestAbort(AbortCallback callback) {
        bookManager.requestAbort(callback);
    }

    @Override
	public final IBook getBook() {
        return comicsBook;
    }

    /**
     * bookManager and controller are null-checked, so destroy after clear does not throw.
     */
    @Override
    public final void destroy() {
        if (bookManager != null) {
            bookManager.destroy();
        }
        if (controller != null) {
            controller.destroy();
        }
    }

    @Override
	public final boolean isCanExit() {
        // Always reports that the app cannot exit.
        return false;
    }

    public final PartComicsReaderView getComicsView() {
        return comicsView;
    }

    /**
     * Set from outside through setComposingDone and read by isBookComposingDone; only clear resets
     * it here.
     */
    boolean composingDone = false;

    public final void setComposingDone(boolean composingDone) {
        this.composingDone = composingDone;
    }

    @Override
	public final boolean isBookComposingDone() {
        return composingDone;
    }

	public final com.dangdang.reader.dread.service.BookMarkDao getMarkService() {
		return markService;
	}

	public final void setMarkService(com.dangdang.reader.dread.service.BookMarkDao markService) {
		this.markService = markService;
	}

	/**
	 * Forwards only when the context is the reading activity. Otherwise, including after clear has
	 * nulled the context, the call does nothing.
	 */
	public final void gotoPage(int index) {
		if (context != null
				&& context instanceof PartComicsReadActivity) {
			((PartComicsReadActivity) context).gotoPage(index);
		}
	}
	/**
	 * 重置阅读：当前章节文件存在时只重置布局，否则重新加载当前页。
	 */
	public final boolean reset() {
		// With no current chapter the method returns false and changes nothing.
		Chapter chapter = controller.getCurrentChapter();
		if (chapter != null) {
			// Only the text before the first colon is treated as the file path, for example
			// "a/b.zip:3" gives "a/b.zip".
			File file = new File(chapter.getPath().split(":")[0]);
			if (file.exists()) {
				// When the chapter file is on disk, the loader's range is narrowed to the current
				// chapter (start equals end) and only the layout is redone.
				bookManager.setStartChapterIndex(controller.getCurrentChapterIndex());
				bookManager.setEndChapterIndex(controller.getCurrentChapterIndex());
				comicsView.resetLayout();
			} else {
				// When the file is missing, the loader is reset and the controller jumps back to
				// the current page so it is loaded again.
				if (bookManager != null) {
					bookManager.reset();
				}
				comicsView.resetLayout();
		        controller.gotoPage(controller.getCurrentChapter(), controller.getCurrentPageIndexInBook(), IReaderController.DChapterIndex.Current, false, false, true);
			}
			return true;
		}
		return false;
	}
}
