/*
 * Listens to PDF opening for the reflow reader and chooses which message the activity's handlers
 * receive.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.format.pdf.PdfDocument.PdfOpenListener;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PdfResultCheck;

final class PdfReflowParserListener implements PdfOpenListener {
    final PdfReflowReadActivity activity;

	PdfReflowParserListener(PdfReflowReadActivity activity) {
		this.activity = activity;
	}
	
	public final void onParser(int errorCode, String result) {
		// Code -113 is only logged, and success does nothing. Any other code is logged and sends
		// message 4 to errorHandler.
		if (errorCode == -113) {
            activity.printLog(" pdf not reflow ");
        } else if (PdfResultCheck.isSuccess(errorCode)) {
        } else {
            activity.printLog(" onParser failed ");
            activity.errorHandler.sendEmptyMessage(4);
        }
    }

	public final void onOpenFileFinish(int pageCount, long fileSize) {
		if (!activity.needPwd() && pageCount > 0) {
			// The second page is tested when there are more pages than one: 10 pages test index 1,
			// and a single page tests index 0.
			int testPage = pageCount > 1 ? 1 : 0;
			boolean isScanPdf = activity.getPdfReader().isScanVnPdf(testPage);
			activity.printLog(" isScanPdf " + isScanPdf);
			// Message 2 is sent only for a scanned PDF when isSwitchPdf is true. A file that needs
			// a password or has no pages skips the check and gets message 1.
			if (isScanPdf && activity.isSwitchPdf()) {
				activity.messageHandler.sendEmptyMessage(2);
			} else {
				activity.messageHandler.sendEmptyMessage(1);
			}
		} else {
			activity.messageHandler.sendEmptyMessage(1);
		}
	}
}
