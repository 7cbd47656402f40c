/*
 * Ties the gallery screen's progress bar to image-loader events. The bar is shown when loading
 * starts. When loading completes, the bar is hidden and the loaded bitmap is stored on the
 * activity. Failure and cancellation do nothing, so the bar keeps its visible state after either
 * of them.
 */
package com.dangdang.reader.bar;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class GalleryImageLoadingListener extends SimpleImageLoadingListener {
	
	final CommonGalleryViewActivity activity;

	GalleryImageLoadingListener(CommonGalleryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.progressBar.setVisibility(View.GONE);
		activity.bitmap = loadedImage;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {

	}

}
