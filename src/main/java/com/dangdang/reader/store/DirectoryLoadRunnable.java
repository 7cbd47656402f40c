/*
 * Delivers a directory load result held by StoreBookDirectoryLoadListener to its activity, merging
 * the two chapter lists through StoreBookDirectoryActivity.insertVolumes before they are
 * displayed.
 */
package com.dangdang.reader.store;

import java.util.List;

// Hides the loading view and shows the loaded chapters
final class DirectoryLoadRunnable implements Runnable {
    final StoreBookDirectoryLoadListener owner;
    final List list;
    final List secondList;
    DirectoryLoadRunnable(StoreBookDirectoryLoadListener owner, List list, List secondList) {
        this.owner = owner;
        this.list = list;
        this.secondList = secondList;
    }

    @Override
    public final void run() {
        this.owner.activity.hideGifLoadingByUi(this.owner.activity.rootLayout);
        // A null list leaves the activity's previous chapterCount untouched.
        if (this.list != null) {
            this.owner.activity.chapterCount = this.list.size();
        }
        this.owner.activity.showOriginalDirectory(StoreBookDirectoryActivity.insertVolumes(this.secondList, this.list));
    }
}
