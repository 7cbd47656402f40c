/*
 * Base classes that tie each action to the reader it works on. ReaderAction holds the general
 * ReaderAppBase, while the nested ComicsAction, PartAction and PdfAction each hold one specific
 * reader type instead. All four extend ActionBase, so doFunction and isEnable behave the same for
 * each. Subclasses reach their reader through the getter or the protected field set in the
 * constructor.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.format.comics.ComicsApp;
import com.dangdang.reader.dread.format.pdf.PdfReaderContext;

public abstract class ReaderAction extends ActionBase {

    public abstract static class ComicsAction extends ActionBase {
        protected ComicsApp readApp;

        public ComicsAction(ComicsApp readApp) {
            this.readApp = readApp;
        }

        public ComicsApp getReadApp() {
            return readApp;
        }
    }

    public abstract static class PartAction extends ActionBase {
        /**
         * This is the part package's ComicsApp, a different class from the one ComicsAction holds
         * despite the same simple name.
         */
        protected com.dangdang.reader.dread.format.comics.part.ComicsApp readApp;

        public PartAction(com.dangdang.reader.dread.format.comics.part.ComicsApp readApp) {
            this.readApp = readApp;
        }

        public com.dangdang.reader.dread.format.comics.part.ComicsApp getReadApp() {
            return readApp;
        }
    }

    public abstract static class PdfAction extends ActionBase {
        protected PdfReaderContext readApp;

        public PdfAction(PdfReaderContext readApp) {
            this.readApp = readApp;
        }

        public PdfReaderContext getReadApp() {
            return readApp;
        }
    }

	protected ReaderAppBase readerApp;

	public ReaderAppBase getReaderApp() {
		return readerApp;
	}

	public ReaderAction(ReaderAppBase readerApp) {
		this.readerApp = readerApp;
	}

}
