/*
 * Keeps the gallery screen's current index and its position caption in step as the user pages
 * through images.
 */
package com.dangdang.reader.bar;

import com.dangdang.reader.bar.view.CommonGestureControlGalleryView;
import com.dangdang.reader.dread.data.GalleryData;

final class CommonGalleryPageChangeListener implements CommonGestureControlGalleryView.OnPageChangeListener {
	
	final CommonGalleryViewActivity activity;

	CommonGalleryPageChangeListener(CommonGalleryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageChange(GalleryData galleryData, int position,
			int nextPosition) {
		activity.curIndex = nextPosition;
		// Shows a one-based counter over all gallery URLs. Moving to index 2 of five URLs reads "3
		// / 5".
		activity.descView.setText(String.valueOf(nextPosition + 1) + " / " + String.valueOf(activity.galleryUrls.length));
	}

}
