/*
 * Runnable posted by DictDownloadListener once DictManager reports every dictionary downloaded. In
 * auto mode it only logs; otherwise it tells the user with a toast and a notification.
 */
package com.dangdang.reader.dread.service;

import com.dangdang.reader.R;

final class DictDownloadFinishRunnable implements Runnable {
    final DictDownloadListener listener;
    
    DictDownloadFinishRunnable(DictDownloadListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.service.isAutoMode()) {
            listener.service.printLog(" downFinish auto ");
        }
        else {
            // One finish string serves as the toast text and as all three arguments to sendNotify.
            String msg = listener.service.getResources().getString(R.string.dict_downfinish);
            listener.service.showToast(msg);
            // 显示通知信息
            listener.service.sendNotify(msg, msg, msg);
        }
    }
}
