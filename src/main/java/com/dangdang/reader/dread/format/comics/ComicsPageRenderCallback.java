/*
 * Receives rendered pages from the PDF document and removes the matching pending request from the
 * controller. When a bitmap came back, it forwards the bitmap to the controller's UI handler as
 * either a whole-page or a patch message, chosen by the primary flag.
 */
package com.dangdang.reader.dread.format.comics;

import android.os.Message;

import com.dangdang.reader.dread.format.pdf.PdfDocument;
import com.dangdang.zframework.log.LogM;

/**
 * 页面读取回调
 */
final class ComicsPageRenderCallback implements PdfDocument.PageCallback {
	/**
	 * Posts finished renders to the UI thread and drops the matching request from the controller.
	 */
	final ComicsPageController controller;
	/**
	 * Chooses the message what below and is part of the request key built for removal.
	 */
	final boolean primary;

	ComicsPageRenderCallback(ComicsPageController controller, boolean primary) {
		this.controller = controller;
		this.primary = primary;
	}

	@Override
	public final void onGetPage(int pageIndex, Object bitmap, int pageFrom) {
		LogM.i(this.controller.getClass().getSimpleName()," onGetPage  pageIndex = " + pageIndex
				+ ", bitmap = " + bitmap + ", flag = " + this.primary);

		// pageRequests 把请求的页面清理掉
		ComicsPageController.PageRequest pageKey = new ComicsPageController.PageRequest(
				pageIndex, this.primary);
		// The request is removed even when bitmap is null, so a failed render is no longer
		// cancellable.
		this.controller.pageRequests.remove(pageKey);

		// A null bitmap sends no message.
		if (bitmap != null) {
			Message msg;
			if (this.primary) {
				// What 1 means whole page, 2 means patch; these must match PageHandler.
				msg = this.controller.uiHandler.obtainMessage(1);
			} else {
				msg = this.controller.uiHandler.obtainMessage(2);
			}
			// The receiver gets the page index in arg1 and the bitmap in obj.
			msg.arg1 = pageIndex;
			msg.obj = bitmap;
			this.controller.uiHandler.sendMessage(msg);
		}
	}
}
