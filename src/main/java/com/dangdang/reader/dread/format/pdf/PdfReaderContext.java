/*
 * Abstract app base whose subclasses supply the PDF document manager, page view, page-countable
 * book and view controller.
 */
package com.dangdang.reader.dread.format.pdf;

import com.dangdang.reader.dread.core.base.BaseApp;
import com.dangdang.reader.dread.format.PageCountable;

/**
 * 
 * 该类为pdf context构造类
 * 
 */
public abstract class PdfReaderContext extends BaseApp {
	public abstract PdfDocument getBookManager();
	public abstract PdfPageView getPdfView();
	public abstract PageCountable getPdfBook();
	public abstract PdfViewController getController();
}
