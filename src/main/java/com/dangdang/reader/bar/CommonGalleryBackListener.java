/*
 * Leaves the gallery through the gallery view's startExit when the back control is tapped, instead
 * of calling finish.
 */
package com.dangdang.reader.bar;

import android.view.View;

final class CommonGalleryBackListener implements View.OnClickListener {
    final CommonGalleryViewActivity activity;

    CommonGalleryBackListener(CommonGalleryViewActivity galleryActivity) {
        activity = galleryActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.galleryView.startExit();
    }
}
