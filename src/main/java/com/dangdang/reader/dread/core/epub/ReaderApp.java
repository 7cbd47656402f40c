/*
 * Holds one reader for the process and wires it up: prepareInit stores the book file and read
 * info; init builds the book, its format reader, the note and annotation managers, the controller,
 * the shared page cache and the page-turning widget, and registers the named functions; destroy
 * releases them. The ready flag, raised once composing ends, gates leaving the reader.
 */
package com.dangdang.reader.dread.core.epub;

import android.app.Activity;

import com.dangdang.execption.FileFormatException;
import com.dangdang.reader.cloud.MarkNoteManager;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.BookFactory;
import com.dangdang.reader.dread.format.DDFile;
import com.dangdang.reader.dread.format.PageCountable;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.function.ActionBase;
import com.dangdang.reader.dread.function.AddBookMarkAction;
import com.dangdang.reader.dread.function.AnimatedScrollAction;
import com.dangdang.reader.dread.function.DeleteBookMarkAction;
import com.dangdang.reader.dread.function.FootprintsAction;
import com.dangdang.reader.dread.function.GotoPageAction;
import com.dangdang.reader.dread.function.GotoPageIndexAction;
import com.dangdang.reader.dread.function.MenuEventAction;
import com.dangdang.reader.dread.function.OpenWebAction;
import com.dangdang.reader.dread.function.StopTtsAction;
import com.dangdang.reader.dread.function.ToastAction;
import com.dangdang.reader.dread.holder.AnnotationServiceHolder;
import com.dangdang.zframework.utils.DRUiUtility;

/**
 * The EPUB/TXT (and reflowed PDF, part-read) reader of the book being read: one per process.
 * prepareInit names the book, init builds its reader, startRead opens it.
 */
public class ReaderApp extends ReaderAppBase {

	/**
	 * Made on first getApp and kept; destroy leaves it in place, so prepareInit and init must run
	 * again before reading another book.
	 */
	private static ReaderApp instance;

	private ReadInfo readInfo;
	private Book book;
	private AnnotationServiceHolder serviceManager;
	/** True once composing has finished; see ComposeStateListener. */
	volatile boolean ready = false;

	private ReaderApp() {
	}

	/**
	 * Synchronized so two threads calling at once can't each create an instance.
	 */
	public synchronized static ReaderApp getApp() {
		if (instance == null) {
			instance = new ReaderApp();
		}
		return instance;
	}

	/** Names the book to read and how it was opened. */
	public final void prepareInit(ReadInfo readInfo, DDFile ddFile) {
		this.readInfo = readInfo;
		this.bookFile = ddFile;
	}

	@Override
	public void init(Activity activity) throws FileFormatException {
		// prepareInit must have run: without a file or a file type, init fails with
		// FileFormatException before changing anything.
		if (bookFile == null || bookFile.getFileType() == null) {
			throw new FileFormatException("unknown book format");
		}
		context = activity;
		// The book is made first because the format reader is built around it; a null reader means
		// the type is not supported.
		book = BookFactory.createBook(bookFile);
		bookManager = BookFactory.create(activity, bookFile, book);
		if (bookManager == null) {
			throw new FileFormatException("unsupported book format " + bookFile.getFileType());
		}
		bookManager.registerComposingListener(new ComposeStateListener(this));
		serviceManager = new AnnotationServiceHolder(activity);
		markNoteManager = new MarkNoteManager(activity);

		EpubReadController controller = new EpubReadController(activity);
		readerController = controller;
		controller.setReaderApp(this);
		// One page cache serves the controller and the widget, so both see the same pages and
		// sequence numbers.
		EpubPageCache pageCache = new EpubPageCache(this);
		controller.setControllerWrapper(pageCache);
		PagedScrollContainer widget = new PagedScrollContainer(activity, this, pageCache);
		readerWidget = widget;
		controller.setReaderWidget(widget);
		controller.setGlobalWindow(new DictionaryPopup(activity, widget, this));
		registerFunctions();
	}

	/** The functions the controller and the screens run by name. */
	private void registerFunctions() {
		// Cleared first so running init again leaves no function of the earlier book.
		removeAllFunction();
		addFunction("function.code.addmark", new AddBookMarkAction(this));
		addFunction("function.code.removemark", new DeleteBookMarkAction(this));
		addFunction("function.code.gotopage.chapter", new GotoPageAction(this));
		addFunction("function.code.gotopage.index", new GotoPageIndexAction(this));
		addFunction("function.code.operationmenu", new MenuEventAction(this));
		addFunction("function.code.tobrowser", new OpenWebAction(this));
		addFunction("function.code.showtoast", new ToastAction(this));
		addFunction("function.code.tofootprints", new FootprintsAction(this));
		addFunction("function.code.tts.stop", new StopTtsAction(this));
		// A positive distance turns to the next page, a negative one to the previous page.
		addFunction("nextPage", new AnimatedScrollAction(this));
		addFunction("previousPage", new ActionBase() {
			@Override
			protected void execute(Object... params) {
				if (readerWidget != null) {
					// Five sixths of the screen width backwards, -900 on a 1080 px screen; the
					// widget uses only the sign and turns a full page.
					readerWidget.startAnimatedScrolling(-DRUiUtility.getScreenWith() * 5 / 6, 0, 1, false);
				}
			}
		});
	}

	@Override
	public void reStartRead(BookInfo2 readInfo) {
		this.readInfo = readInfo;
		// Composing starts over for the new read info, so leaving is blocked until it ends again;
		// needs init to have run.
		ready = false;
		bookManager.reStartRead(readInfo);
	}

	@Override
	public ReadInfo getReadInfo() {
		return readInfo;
	}

	@Override
	public PageCountable getBook() {
		return book;
	}

	public AnnotationServiceHolder getServiceManager() {
		return serviceManager;
	}

	@Override
	public void requestAbort(AbortCallback abortCallback) {
		bookManager.requestAbort(abortCallback);
	}

	@Override
	public void destroy() {
		// The checks let destroy run before init or after a failed one; markNoteManager and
		// readInfo are kept.
		if (bookManager != null) {
			bookManager.destroy();
		}
		if (serviceManager != null) {
			serviceManager.destory();
		}
		removeAllFunction();
		bookManager = null;
		readerController = null;
		readerWidget = null;
		book = null;
		context = null;
		ready = false;
	}

	/** The reader may be left once composing has finished. */
	@Override
	public boolean isCanExit() {
		return ready;
	}

	@Override
	public boolean isBookComposingDone() {
		return ready;
	}
}
