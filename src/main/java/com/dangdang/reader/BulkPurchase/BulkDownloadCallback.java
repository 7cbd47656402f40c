package com.dangdang.reader.BulkPurchase;

import com.dangdang.reader.dread.format.part.a.DownloadListenerAdapter;
import com.dangdang.zframework.network.download.IDownloadManager;

/**
 * Posts download failure and completion to the UI thread of the bulk confirm fragment.
 */
final class BulkDownloadCallback extends DownloadListenerAdapter {
    final BulkPurchaseConfirmFrag fragment;

    BulkDownloadCallback(BulkPurchaseConfirmFrag frag) {
        this.fragment = frag;
    }

    public final void onDownloadFailed(IDownloadManager.DownloadInfo downloadinfo, IDownloadManager.DownloadExp downloadexp) {
        // Requires the fragment still to be attached; getActivity() is dereferenced directly.
        fragment.getActivity().runOnUiThread(new BulkDownloadFailedRunnable(this));
    }

    public final void onDownloadFinish(IDownloadManager.DownloadInfo downloadinfo) {
        fragment.getActivity().runOnUiThread(new BulkDownloadUnzipRunnable(this, downloadinfo));
    }
}
