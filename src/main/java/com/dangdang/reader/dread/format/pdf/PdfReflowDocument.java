/*
 * Contract for a reflow text source: password checks, a reflow page per index for showing text,
 * and registration of listeners called when a file finishes opening and during parsing.
 */
package com.dangdang.reader.dread.format.pdf;

import com.dangdang.reader.dread.jni.PDFReflowWrap;

public interface PdfReflowDocument {

    boolean authPwd(String pwd);

    boolean needPwd();

    /**
     * 获取PdfReflow页面,用来显示文字内容
     */
    PDFReflowWrap.PdfReflowPage getPdfReflowPage(int pageIndex);

    void registerParserListener(PdfDocument.PdfOpenListener listener);

    void unregisterParserListener(PdfDocument.PdfOpenListener listener);
}
