/*
 * Delivers bitmaps to the controller's readerView on the handler's thread. Message what 1 carries
 * a whole-page bitmap and what 2 a patch bitmap, both with the page index in arg1 and the bitmap
 * in obj.
 */
package com.dangdang.reader.dread.format.comics;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Comics页面的addView[展示Bitmap到页面view上]
 */
final class PageHandler extends Handler{
	
	final ComicsPageController controller;

	PageHandler(ComicsPageController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:{
				int pageIndex = msg.arg1;
		   	    Bitmap bitmap = (Bitmap)msg.obj;
		   	    controller.readerView.setPageBitmap(pageIndex, bitmap);
				break;
			}
			case 2:{
		   	    int pageIndex = msg.arg1;
		   	    Bitmap bitmap = (Bitmap)msg.obj;

		   	    controller.readerView.setPagePatchBitmap(pageIndex, bitmap);
				break;
			}
			// Other message codes are ignored.
			default:break;
		}
	}
}
