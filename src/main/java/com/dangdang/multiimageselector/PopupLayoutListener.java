/*
 * Runs once after grid layout: it recomputes the cell size from the grid's width, as
 * GridLayoutListener does, sets an existing folder popup to five-eighths of the grid's height,
 * then removes itself.
 */
package com.dangdang.multiimageselector;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.ViewTreeObserver;

final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MultiImageSelectorFragment fragment;

    PopupLayoutListener(MultiImageSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        final int height = fragment.gridView.getHeight();
        int desireSize = fragment.getResources().getDimensionPixelOffset(R.dimen.image_size);
        // Logs the inputs of the column calculation under the MultiImageSelector tag.
        Log.d("MultiImageSelector", "Desire Size = " + desireSize);
        // Whole cells of the desired size that fit the width; e.g. 720 px wide at 230 px gives 3.
        final int numCount = fragment.gridView.getWidth() / desireSize;
        Log.d("MultiImageSelector", "Grid Size = " + fragment.gridView.getWidth());
        Log.d("MultiImageSelector", "num count = " + numCount);
        final int columnSpace = fragment.getResources().getDimensionPixelOffset(R.dimen.space_size);
        int columnWidth = (fragment.gridView.getWidth() - columnSpace * (numCount - 1)) / numCount;
        fragment.imageAdapter.setItemSize(columnWidth);
        if (null != fragment.folderPopupWindow) {
            // Example: a 1600 px tall grid gives a 1000 px popup; the multiply comes before the
            // integer divide.
            fragment.folderPopupWindow.setHeight(height * 5 / 8);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            fragment.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            fragment.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
