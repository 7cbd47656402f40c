/*
 * Runs on the UI thread after a download finishes. It closes the loading dialog and marks the
 * current reading info as bought and followed when that info is part-based. It then refreshes the
 * fragment's buy state and unzips the file into the fragment's unzipDir.
 */
package com.dangdang.reader.BulkPurchase;

import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.network.download.IDownloadManager;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.utils.ZipUtil;

final class BulkDownloadUnzipRunnable implements Runnable {
    final BulkDownloadCallback parent;
    final IDownloadManager.DownloadInfo info;

    BulkDownloadUnzipRunnable(BulkDownloadCallback parent, IDownloadManager.DownloadInfo info) {
        this.parent = parent;
        this.info = info;
    }

    public final void run() {
        LoadingDialogUtil.dismiss();
        ReadInfo readInfo = ReaderApp.getApp().getReadInfo();
        // No open read info, or one that is not a PartReadInfo, is left untouched; instanceof is
        // already false for null.
        if (readInfo != null && (readInfo instanceof PartReadInfo)) {
            PartReadInfo partReadInfo = (PartReadInfo) readInfo;
            partReadInfo.setIsBoughtChapter(true);
            partReadInfo.setIsFollow(true);
        }
        // The buy state is refreshed before unzipping, so it updates even when extraction fails.
        parent.fragment.refreshBuyState();
        try {
            ZipUtil.unZip(info.file.getAbsolutePath(), parent.fragment.unzipDir);
            UiUtil.showToast(parent.fragment.getActivity(), "\u4E0B\u8F7D\u6210\u529F");
        } catch (Exception e) {
            UiUtil.showToast(parent.fragment.getActivity(), "解压失败");
        }
    }
}
