/*
 * Reacts to the outcome of a share started from the note share image screen. It reads the
 * temporary file path from the owning listener's activity.
 */
package com.dangdang.reader.dread;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;

// Removes the temporary share image whatever the share result is
final class ShareResultCallback implements ShareCallback {
	
    final ShareImageClickListener owner;
    
    ShareResultCallback(final ShareImageClickListener owner1) {
    	
        this.owner = owner1;
    }

    /**
     * No action is taken on start, because the file is still needed while the share runs.
     */
    @Override
    public final void onShareStart() {

    }

    @Override
    public final void onShareComplete(Object response, ShareData shareData) {

        // The path is read when the callback fires, so it is whatever picUrl holds at that moment.
        BookNoteShareImageActivity.deleteTempFile(this.owner.activity.picUrl);
    }

    @Override
    public final void onShareCancel() {

        BookNoteShareImageActivity.deleteTempFile(this.owner.activity.picUrl);
    }

    @Override
    public final void onShareError(Exception ex) {

        BookNoteShareImageActivity.deleteTempFile(this.owner.activity.picUrl);
    }
}
