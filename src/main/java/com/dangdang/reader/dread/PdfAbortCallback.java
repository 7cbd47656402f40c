/*
 * Once the reader reports that the read was aborted, calls postReadTask on the PDF activity.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.base.BaseReader;

final class PdfAbortCallback implements BaseReader.AbortCallback {
	final PdfReadActivity activity;

	PdfAbortCallback(PdfReadActivity activity) {
		this.activity = activity;
	}

	public final void alreadyAbort() {
		activity.postReadTask();
	}
}
