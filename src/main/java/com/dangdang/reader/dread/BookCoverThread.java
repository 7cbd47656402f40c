/*
 * Fetches the book cover and builds the note share image off the UI thread, then signals the
 * activity's handler so it can refresh.
 */
package com.dangdang.reader.dread;

final class BookCoverThread extends Thread {
    final ShareToSinaWeiboActivity activity;
    BookCoverThread(final ShareToSinaWeiboActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void run() {
        if (this.activity.shareHelper != null) {
            this.activity.coverFile = this.activity.shareHelper.checkBookCover(this.activity.shareData);
            this.activity.shareHelper.createBookNoteShareImage(this.activity.shareData);
        }
        // Sent even when shareHelper is null, so the handler is signalled whether or not any work
        // ran.
        this.activity.refreshHandler.sendEmptyMessage(0);
    }
}
