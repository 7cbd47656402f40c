/*
 * Applies a folder choice after the popup tap: it closes the popup, then either reloads the full
 * image list or shows one folder's images, and scrolls the grid to the top. It reaches the
 * fragment's adapter, label and loader through the listener that posted it.
 */
package com.dangdang.multiimageselector;

import android.widget.AdapterView;

import com.dangdang.multiimageselector.bean.FolderItem;

final class FolderSelectRunnable implements Runnable {

    final FolderItemClickListener owner;
    final int position;
    final AdapterView adapterView;

    FolderSelectRunnable(FolderItemClickListener owner, int position, AdapterView adapterView) {
        this.owner = owner;
        this.position = position;
        this.adapterView = adapterView;
    }

    @Override
    public void run() {
        owner.fragment.folderPopupWindow.dismiss();
        if (position == 0) {
            // Position 0 is the all-images entry, so loader 0 is restarted to reload the full list
            // instead of reading a folder.
            owner.fragment.getActivity().getSupportLoaderManager().restartLoader(0, null, owner.fragment.loaderCallback);
            owner.fragment.categoryText.setText(R.string.folder_all);
            // The camera cell may appear only in the full list, and only when the fragment enables
            // it.
            if (owner.fragment.showCamera) {
                owner.fragment.imageAdapter.setShowCamera(true);
            } else {
                owner.fragment.imageAdapter.setShowCamera(false);
            }
        } else {
            FolderItem folder = (FolderItem) adapterView.getAdapter().getItem(position);
            if (null != folder) {
                owner.fragment.imageAdapter.setData(folder.images);
                owner.fragment.categoryText.setText(folder.name);
                // Marks images already chosen so the folder's grid shows them as selected.
                if(owner.fragment.resultList != null && owner.fragment.resultList.size()>0){
                    owner.fragment.imageAdapter.setDefaultSelected(owner.fragment.resultList);
                }
            }
            owner.fragment.imageAdapter.setShowCamera(false);
        }
        // 滑动到最初始位置
        owner.fragment.gridView.smoothScrollToPosition(0);
    }
}
