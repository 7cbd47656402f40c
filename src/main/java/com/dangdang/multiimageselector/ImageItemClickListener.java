/*
 * Routes grid taps: when the adapter shows a camera cell, a tap on cell 0 opens the camera, and
 * any other tap selects the tapped image.
 */
package com.dangdang.multiimageselector;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.multiimageselector.bean.ImageItem;

final class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final MultiImageSelectorFragment fragment;
    final int position;
    ImageItemClickListener(MultiImageSelectorFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        if (fragment.imageAdapter.isShowCamera()) {
            if (index == 0) {
                fragment.showCameraAction();
                return;
            }
            ImageItem image = (ImageItem)parent.getAdapter().getItem(index);
            // The position passed on is the one fixed at construction, not the tapped index, in
            // both branches.
            fragment.selectImageFromGrid(view, image, position);
        } else {
            ImageItem image = (ImageItem)parent.getAdapter().getItem(index);
            fragment.selectImageFromGrid(view, image, position);
        }
    }
}
