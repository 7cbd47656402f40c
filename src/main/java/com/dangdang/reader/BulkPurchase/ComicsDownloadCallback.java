package com.dangdang.reader.BulkPurchase;

import com.dangdang.reader.dread.format.part.a.DownloadListenerAdapter;
import com.dangdang.zframework.network.download.IDownloadManager;

/**
 * Download results arrive off the UI thread, so both are posted to the activity's UI thread.
 */
final class ComicsDownloadCallback extends DownloadListenerAdapter {
    final BulkPurchaseComicsConfirmFrag fragment;

    ComicsDownloadCallback(BulkPurchaseComicsConfirmFrag frag) {
        this.fragment = frag;
    }

    public final void onDownloadFailed(IDownloadManager.DownloadInfo downloadinfo, IDownloadManager.DownloadExp downloadexp) {
        // Requires the fragment still to be attached; getActivity() is dereferenced directly.
        fragment.getActivity().runOnUiThread(new ComicsDownloadFailedRunnable(this));
    }

    public final void onDownloadFinish(IDownloadManager.DownloadInfo downloadinfo) {
        fragment.getActivity().runOnUiThread(new ComicsDownloadUnzipRunnable(this, downloadinfo));
    }
}
