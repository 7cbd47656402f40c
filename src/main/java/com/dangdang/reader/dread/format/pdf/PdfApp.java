/*
 * Process-wide singleton that ties a PDF reading session together. initView builds the render
 * controller over the shared PdfReader, binds it to the view, and registers the go-to-page
 * function and the open listener. prepareRead and startRead then open the book and keep its read
 * info and PdfBook for the getters. Other classes reach the session through getPdfApp, for example
 * to read the clip settings. destroy removes the functions, destroys the reader, clears the
 * marked-page set and drops the singleton, so the next getPdfApp builds a fresh, uninitialized
 * instance.
 */
package com.dangdang.reader.dread.format.pdf;

import android.app.Activity;
import android.content.Context;

import com.dangdang.execption.FileFormatException;
import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.format.PageCountable;
import com.dangdang.reader.dread.function.PdfGotoPageAction;
import com.dangdang.reader.dread.service.BookMarkDao;
import com.dangdang.reader.execption.PdfException;

public final class PdfApp extends PdfReaderContext {

    private static PdfApp instance = null;
    private PdfReader bookManager;
    private PdfRenderController controller;
    private PdfReaderView pdfView;
    private PdfBook pdfBook;
    private Context context;
    private PdfReadInfo readInfo;
    private BookMarkDao markService;

    private PdfApp() {
    }

    public final void setMarkService(BookMarkDao service) {
        this.markService = service;
    }

    public final BookMarkDao getMarkService() {
        return this.markService;
    }

    /**
     * Creates the instance lazily; the method is synchronized so concurrent first calls get the
     * same object.
     */
    public static synchronized PdfApp getPdfApp() {
        if (instance == null) {
            instance = new PdfApp();
        }

        return instance;
    }

    @Override
    public final void init(Activity activity) throws FileFormatException {
        context = activity.getApplicationContext();
    }

    /**
     * Must run before prepareRead, startRead, requestAbort or the listener methods, because
     * bookManager is only assigned here.
     */
    public final void initView(Context context, PdfReaderView view, int width, int height, PdfDocument.PdfOpenListener listener) {
        this.pdfView = view;
        bookManager = PdfReader.getInstance();
        controller = new PdfRenderController(context, view, bookManager);
        controller.init(width, height);
        view.setController(controller);
        this.addFunction("pdf.function.code.gotopage", new PdfGotoPageAction(this));
        this.registerParserListener(listener);
    }

    public final void prepareRead(PdfReadInfo readInfo) throws PdfException {
        bookManager.prepareRead(readInfo, false);
    }

    /**
     * readInfo is stored before the call, so it is set even if startRead throws, while pdfBook
     * keeps its old value in that case.
     */
    public final PdfBook startRead(PdfReadInfo readInfo) throws PdfException {
        this.readInfo = readInfo;
        pdfBook = bookManager.startRead(readInfo);
        return pdfBook;
    }

    @Override
    public final void requestAbort(BaseReader.AbortCallback abortCallback) {
        bookManager.requestAbort(abortCallback);
    }

    public final void registerParserListener(PdfDocument.PdfOpenListener listener) {
        bookManager.registerParserListener(listener);
    }

    public final void unregisterParserListener(PdfDocument.PdfOpenListener listener) {
        bookManager.unregisterParserListener(listener);
    }

    @Override
    public final boolean isCanExit() {
        return bookManager.isRendering();
    }

    @Override
    public final void destroy() {
        this.removeAllFunction();
        bookManager.destroy();
        PdfMarkPages.getHandle().clear();
        this.pdfView = null;
        // Clearing the static makes a later getPdfApp start a new session instead of reusing this
        // torn-down one.
        instance = null;
    }

    @Override
    public final PdfDocument getBookManager() {
        return bookManager;
    }

    @Override
    public final PdfViewController getController() {
        return controller;
    }

    @Override
    public final PdfReaderView getPdfView() {
        return this.pdfView;
    }

    @Override
    public final PdfBook getPdfBook() {
        return this.pdfBook;
    }

    @Override
    public final PdfReadInfo getReadInfo() {
        return this.readInfo;
    }

    @Override
    public final PageCountable getBook() {
        return this.getPdfBook();
    }

    @Override
    public final boolean isBookComposingDone() {
        return false;
    }
}
