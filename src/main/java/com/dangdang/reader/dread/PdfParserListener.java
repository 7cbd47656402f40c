/*
 * Listens to PDF opening. Failed parse codes are logged; an open-document error also shows a
 * mapped error toast and finishes the activity. errorShown makes this happen at most once per
 * listener. When the file has opened, message 1 is sent to the activity's handler.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.format.pdf.PdfDocument.PdfOpenListener;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PdfResultCheck;
import com.dangdang.reader.dread.holder.PdfErrorMessages;

final class PdfParserListener implements PdfOpenListener {
	final PdfReadActivity activity;
	private boolean errorShown;

	PdfParserListener(PdfReadActivity activity) {
		this.activity = activity;
		this.errorShown = false;
	}
	
	public final void onParser(int errorCode, String result) {
		if (!PdfResultCheck.isSuccess(errorCode)) {
			activity.printLog(" onParser status = " + errorCode + ", " + result);
			if (PdfResultCheck.isOpenDocError(errorCode) && !errorShown) {
				errorShown = true;
				int errorMsg = PdfErrorMessages.getPdfErrorMsg(errorCode);
				activity.showToast(errorMsg);
				activity.finish();
			}
		}
    }

	public final void onOpenFileFinish(int pageCount, long fileSize) {
		activity.messageHandler.sendEmptyMessage(1);
	}
}
