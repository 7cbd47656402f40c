/*
 * Runs on the UI thread after a failed comics download: it closes the loading dialog and shows a
 * fixed toast on the fragment's activity.
 */
package com.dangdang.reader.BulkPurchase;

import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

final class ComicsDownloadFailedRunnable implements Runnable {
    final ComicsDownloadCallback parent;

    ComicsDownloadFailedRunnable(ComicsDownloadCallback parent) {
        this.parent = parent;
    }

    public final void run() {
        LoadingDialogUtil.dismiss();
        UiUtil.showToast(parent.fragment.getActivity(), "\u4E0B\u8F7D\u5931\u8D25");
    }
}
