/*
 * Deferred task that, when run, calls clearPages on the reader view given to its constructor, so
 * clearing can be posted and run later on that view.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.view.View;

final class ClearPagesRunnable implements Runnable {

    final BasePartComicsReaderView view;
    final View targetView;

    ClearPagesRunnable(BasePartComicsReaderView readerView, View targetView) {
        this.view = readerView;
        this.targetView = targetView;
    }

    public final void run() {
        BasePartComicsReaderView readerView = this.view;
        boolean zooming = this.view.zooming;
        float scale = this.view.scale;
        int scrollOffset = this.view.getScrollY();
        int orientation = this.view.orientation;
        readerView.clearPages();
    }
}
