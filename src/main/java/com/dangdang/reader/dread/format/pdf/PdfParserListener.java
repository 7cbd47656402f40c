/*
 * Parser callbacks for the controller; open-finish does nothing, and onParser passes the error
 * code to the success check and discards the result.
 */
package com.dangdang.reader.dread.format.pdf;

final class PdfParserListener implements PdfDocument.PdfOpenListener {
    final PdfController reader;

    PdfParserListener(PdfController pdfcontroler) {
        reader = pdfcontroler;
    }

    @Override
    public final void onOpenFileFinish(int stateCode, long parserHandle) {
    }

    @Override
    public final void onParser(int errorCode, String xmlPath) {
        PdfDocument.PdfResultCheck.isSuccess(errorCode);
    }
}
