/*
 * Toggles the folder popup, building it on the first click from the grid's measured size, then
 * showing or hiding it.
 */
package com.dangdang.multiimageselector;

import android.view.View;

final class FolderPopupClickListener implements View.OnClickListener {

    final MultiImageSelectorFragment fragment;

    FolderPopupClickListener(MultiImageSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.folderPopupWindow == null) {
            fragment.createPopupFolderList(fragment.gridWidth, fragment.gridHeight);
        }
        if (fragment.folderPopupWindow.isShowing()) {
            fragment.folderPopupWindow.dismiss();
        } else {
            fragment.folderPopupWindow.show();
            int index = fragment.folderAdapter.getSelectIndex();
            // Scrolls so the selected folder sits one row below the top, e.g. index 4 shows row 3
            // first, while index 0 stays 0.
            index = index == 0 ? index : index - 1;
            fragment.folderPopupWindow.getListView().setSelection(index);
        }
    }
}
