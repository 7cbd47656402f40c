/*
 * Opens the controller's book on whichever thread runs it. It registers the controller's parser
 * listener and stores the handle returned by the shared reader, then reports either code -1 on
 * failure or the page count and handle.
 */
package com.dangdang.reader.dread.format.pdf;

final class PdfOpenRunnable implements Runnable {
    final PdfController reader;

    PdfOpenRunnable(PdfController pdfcontroler) {
        reader = pdfcontroler;
    }

    @Override
    public final void run() {
        PdfReader pdfReader = PdfReader.getInstance();
        pdfReader.registerParserListener(reader.parserListener);
        reader.bookHandle = pdfReader.openFile((PdfReadInfo) reader.bookInfo);
        if (!reader.hasDocument()) {
            reader.callOnParser(-1, " open file failed");
        } else {
            reader.callStructFinish(pdfReader.getPageCount(), reader.bookHandle);
        }
    }
}
