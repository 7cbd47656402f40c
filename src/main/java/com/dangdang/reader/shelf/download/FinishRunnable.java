/*
 * Posted to the controller's handler when a book finishes downloading; it hides the shadow overlay
 * on the book's cell and marks the shelf entry as finished.
 */
package com.dangdang.reader.shelf.download;

import android.view.View;

import com.dangdang.reader.R;

/**
 * 下载完成
 */
final class FinishRunnable implements Runnable{
    final ShelfDownloadController controller;
    final ShelfDownloadController.ItemHolder itemHolder;
    final ShelfDownloadInfo info;

    FinishRunnable(ShelfDownloadController controller, ShelfDownloadController.ItemHolder itemHolder, ShelfDownloadInfo info) {
        this.controller = controller;
        this.itemHolder = itemHolder;
        this.info = info;
    }

    public final void run() {
        if (itemHolder.view != null) {
            itemHolder.view.findViewById(R.id.shadow).setVisibility(View.GONE);
        }
        if (itemHolder.book != null) {
            itemHolder.book.setBookFinish(1);
            // Copies the key from the download's book only when the shelf entry has none, so an
            // existing key is kept.
            if (itemHolder.book.getBookKey() == null) {
                itemHolder.book.setBookKey(info.getBook().getBookKey());
            }
        }
    }
}
