/*
 * Shows the gallery's bottom bar only when the gallery reports scale mode 1, and hides it for
 * every other mode value.
 */
package com.dangdang.reader.bar;

import com.dangdang.reader.bar.view.CommonGestureControlGalleryView;

final class CommonGalleryScaleListener implements CommonGestureControlGalleryView.OnScaleModeChangeListener {
    final CommonGalleryViewActivity activity;

    CommonGalleryScaleListener(CommonGalleryViewActivity galleryActivity) {
        activity = galleryActivity;
    }

    @Override
    public final void onScaleModeChange(int i) {
        if (i == 1) {
            activity.setBottomBarVisibility(true);
            return;
        } else {
            activity.setBottomBarVisibility(false);
            return;
        }
    }
}
