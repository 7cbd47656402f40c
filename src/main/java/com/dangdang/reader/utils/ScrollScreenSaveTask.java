/*
 * A Runnable that hands a captured scroll-view bitmap to ShareManager.saveScreenImage, which
 * writes it as a JPEG and then recycles it.
 */
package com.dangdang.reader.utils;

import android.graphics.Bitmap;

final class ScrollScreenSaveTask implements Runnable {

	final ShareManager manager;
	final Bitmap bitmap;
	
	ScrollScreenSaveTask(ShareManager manager, Bitmap bitmap){
		this.manager = manager;
		this.bitmap = bitmap;
	}
	
	@Override
	public final void run() {
		ShareManager.saveScreenImage(bitmap);
	}

}
