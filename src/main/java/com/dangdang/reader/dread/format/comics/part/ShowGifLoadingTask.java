/*
 * Runnable that calls showGifLoadingByUi on the given activity. It does not change threads itself,
 * so whoever posts it picks the thread it runs on.
 */
package com.dangdang.reader.dread.format.comics.part;

import com.dangdang.reader.dread.PartComicsReadActivity;

final class ShowGifLoadingTask implements Runnable {
    final PartComicsReadActivity activity;

    ShowGifLoadingTask(PartComicsController owner, PartComicsReadActivity activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showGifLoadingByUi();
    }

    final PartComicsController owner;
}
