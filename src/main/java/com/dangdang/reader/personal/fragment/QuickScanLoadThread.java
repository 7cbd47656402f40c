/*
 * Scans from the SD card root with QuickScanFragment.collectBooks on a background thread, full or
 * not according to fullScan. It then posts the result to the fragment's handler as a
 * QuickScanResultRunnable, so the view changes run on the handler's thread.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.reader.utils.DangdangFileManager;

import java.io.File;
import java.util.List;

final class QuickScanLoadThread extends Thread {
    final QuickScanFragment fragment;
    final boolean fullScan;

    QuickScanLoadThread(QuickScanFragment fragment, boolean fullScan) {
        this.fragment = fragment;
        this.fullScan = fullScan;
    }

    @Override
    public final void run() {
        String rootPath = DangdangFileManager.getSdcardPath();

        List dataList = QuickScanFragment.collectBooks(fragment, new File(rootPath), fullScan);
        fragment.handler.post(new QuickScanResultRunnable(this, dataList));
    }
}
