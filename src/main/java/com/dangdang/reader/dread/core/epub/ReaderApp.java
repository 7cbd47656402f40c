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
import com.dangdang.reader.dread.holder.AnnotationServiceHolder;

/**
 * The EPUB/TXT (and reflowed PDF, part-read) reader of the book being read: one per process.
 * prepareInit names the book, init builds its reader, startRead opens it.
 */
public class ReaderApp extends ReaderAppBase {

	private static ReaderApp instance;

	private ReadInfo readInfo;
	private Book book;
	private AnnotationServiceHolder serviceManager;
	/** True once composing has finished; see ComposeStateListener. */
	volatile boolean ready = false;

	private ReaderApp() {
	}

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
		if (bookFile == null || bookFile.getFileType() == null) {
			throw new FileFormatException("unknown book format");
		}
		context = activity;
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
	}

	@Override
	public void reStartRead(BookInfo2 readInfo) {
		this.readInfo = readInfo;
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
		if (bookManager != null) {
			bookManager.destroy();
		}
		if (serviceManager != null) {
			serviceManager.destory();
		}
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
