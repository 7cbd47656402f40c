/*
 * Image loading listener that reacts only to failure, setting the target view to GONE. Start,
 * completion and cancel do nothing, so a hidden view stays hidden until other code shows it again.
 */
package com.dangdang.reader.search.support;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载失败时隐藏对应的视图
 */

public final class ImageLoadFailHider implements ImageLoadingListener {

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if(view != null) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}

}
