/*
 * Shows a download-failure message as a toast with the controller's context;
 * ShelfDownloadController posts it to its handler, so it runs on that handler's thread.
 */
package com.dangdang.reader.shelf.download;

import com.dangdang.zframework.utils.UiUtil;

/**
 * 下载失败时用toast提示信息
 */
final class ToastRunnable implements Runnable{
    final ShelfDownloadController controller;
    final String msg;

    ToastRunnable(ShelfDownloadController controller, String msg) {
        this.controller = controller;
        this.msg = msg;
    }

    @Override
    public final void run() {
        UiUtil.showToast(controller.context, msg);
    }
}
