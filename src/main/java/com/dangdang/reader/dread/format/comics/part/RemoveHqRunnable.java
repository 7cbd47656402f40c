/*
 * Deferred task that, when run, passes its stored view to the reader view's removeHqView, which
 * PartComicsReaderView casts to BasePdfPageView before calling removeHq.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.view.View;

final class RemoveHqRunnable implements Runnable {

    final BasePartComicsReaderView view;
    final View targetView;

    RemoveHqRunnable(BasePartComicsReaderView readerView, View targetView) {
        this.view = readerView;
        this.targetView = targetView;
    }

    public final void run() {
        this.view.removeHqView(targetView);
    }
}
