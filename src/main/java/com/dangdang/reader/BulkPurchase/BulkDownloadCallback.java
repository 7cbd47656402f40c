/*
 * Download listener for the bulk purchase confirm fragment. It moves failure and finish events
 * onto the UI thread, posting a runnable that either shows a toast or unpacks the downloaded file.
 */
package com.dangdang.reader.BulkPurchase;

import com.dangdang.reader.dread.format.part.a.DownloadListenerAdapter;
import com.dangdang.zframework.network.download.IDownloadManager;

import android.app.Activity;

final class BulkDownloadCallback extends DownloadListenerAdapter {
    final BulkPurchaseConfirmFrag fragment;

    BulkDownloadCallback(BulkPurchaseConfirmFrag frag) {
        this.fragment = frag;
    }

    public final void onDownloadFailed(IDownloadManager.DownloadInfo downloadinfo, IDownloadManager.DownloadExp downloadexp) {
        // Does nothing once the fragment is no longer attached to an activity.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // runOnUiThread is used because the runnable dismisses a dialog and shows a toast.
        activity.runOnUiThread(new BulkDownloadFailedRunnable(this));
    }

    public final void onDownloadFinish(IDownloadManager.DownloadInfo downloadinfo) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // The download info travels with the runnable so it can locate the downloaded file.
        activity.runOnUiThread(new BulkDownloadUnzipRunnable(this, downloadinfo));
    }
}
