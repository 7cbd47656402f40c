/*
 * Ends a StoreBookDirectoryLoadListener step with a message: hides the loading view over the
 * activity's rootLayout, then shows message as a toast on its context.
 */
package com.dangdang.reader.store;

import com.dangdang.zframework.utils.UiUtil;

final class ToastRunnable implements Runnable {
    final StoreBookDirectoryLoadListener holder;
    final String message;
    ToastRunnable(StoreBookDirectoryLoadListener holder, String message) {
        this.holder = holder;
        this.message = message;
    }
    @Override
    public final void run() {
        this.holder.activity.hideGifLoadingByUi(this.holder.activity.rootLayout);
        UiUtil.showToast(this.holder.activity.context, this.message);
    }
}
