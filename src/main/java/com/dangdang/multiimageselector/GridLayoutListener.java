/*
 * Sizes grid cells once the grid is laid out: it stores the grid's size on the fragment for later
 * popup creation, fits as many cells of the desired size as the width allows, then removes itself.
 */
package com.dangdang.multiimageselector;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MultiImageSelectorFragment fragment;

    GridLayoutListener(MultiImageSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        final int width = fragment.gridView.getWidth();
        final int height = fragment.gridView.getHeight();

        fragment.gridWidth = width;
        fragment.gridHeight = height;
        int desireSize = fragment.getResources().getDimensionPixelOffset(R.dimen.image_size);
        final int numCount = width / desireSize;
        final int columnSpace = fragment.getResources().getDimensionPixelOffset(R.dimen.space_size);
        // Example: width 1080, image size 340 and space 4 give 3 columns and (1080 - 8) / 3 = 357
        // px per cell.
        int columnWidth = (width - columnSpace * (numCount - 1)) / numCount;
        fragment.imageAdapter.setItemSize(columnWidth);
        // The removal method took its current name in API 16, so older devices use the earlier
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            fragment.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            fragment.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
