/*
 * Runs the activity's drawShareImage on its own thread, so drawing the share image stays off the
 * UI thread.
 */
package com.dangdang.reader.dread;

final class ShareImageThread extends Thread {
    final BookNoteShareImageActivity activity;
    ShareImageThread(final BookNoteShareImageActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void run() {
        this.activity.drawShareImage();
    }
}
