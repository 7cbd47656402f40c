/*
 * Applies a scan result on the handler's thread. Loading always ends first and the loading
 * animation is hidden. A non-null result is then added to scannedFiles, the adapter is refreshed,
 * the left button and empty view are set, and the found text is updated.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class QuickScanResultRunnable implements Runnable {
    final QuickScanLoadThread loader;
    final List list;

    QuickScanResultRunnable(QuickScanLoadThread loader, List list) {
        this.loader = loader;
        this.list = list;
    }

    @Override
    public final void run() {
        QuickScanFragment.finishLoading(loader.fragment);
        loader.fragment.hideGifLoadingByUi((ViewGroup) loader.fragment.contentView);
        // A null result leaves the list and the views as they were.
        if (list == null) {
            return;
        }
        // New results are added to scannedFiles, not put in its place, so earlier results stay.
        loader.fragment.scannedFiles.addAll(list);
        loader.fragment.adapter.notifyDataSetChanged();
        if (loader.fragment.scannedFiles.size() > 0) {
            // The button is never disabled here, so an empty result leaves it as it was.
            loader.fragment.leftButton.setEnabled(true);
        }
        if (loader.fragment.scannedFiles.isEmpty()) {
            loader.fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            loader.fragment.emptyView.setVisibility(View.GONE);
        }
        loader.fragment.updateFoundText();
    }
}
