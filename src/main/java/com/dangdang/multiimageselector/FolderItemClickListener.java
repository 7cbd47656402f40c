/*
 * Handles a tap on a folder in the popup list: it marks that row selected at once, then applies
 * the folder choice shortly after.
 */
package com.dangdang.multiimageselector;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {

    final MultiImageSelectorFragment fragment;

    FolderItemClickListener(MultiImageSelectorFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        fragment.folderAdapter.setSelectIndex(position);
        // The new Handler is bound to the current thread's Looper, so FolderSelectRunnable closes
        // the popup and switches the grid there after 100 ms.
        new Handler().postDelayed(new FolderSelectRunnable(this, position, parent), 100);
    }
}
