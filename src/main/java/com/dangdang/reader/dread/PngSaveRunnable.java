/*
 * Writes the share bitmap to the activity's picUrl as a PNG, for use on a background thread.
 */
package com.dangdang.reader.dread;

import android.graphics.Bitmap;

final class PngSaveRunnable implements Runnable {
	
    final ShareImageClickListener owner;
   
    PngSaveRunnable(final ShareImageClickListener owner1) {
    	
        this.owner = owner1;
    }

    @Override
    public final void run() {
    	
        // PNG is lossless, so the quality value 100 has no effect on the output.
        BookNoteShareImageActivity.saveBitmap(this.owner.activity.shareBitmap,
        		this.owner.activity.picUrl, Bitmap.CompressFormat.PNG, 100);
    }
}
