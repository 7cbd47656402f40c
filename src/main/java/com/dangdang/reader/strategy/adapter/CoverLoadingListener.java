/*
 * Resizes an image view after its bitmap loads so the view's height keeps the bitmap's aspect
 * ratio at the view's current width. The start, failure and cancel callbacks do nothing.
 */
package com.dangdang.reader.strategy.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class CoverLoadingListener implements ImageLoadingListener {

    final StrategyBookAdapter adapter;

    CoverLoadingListener(StrategyBookAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // keep the image's aspect ratio at the view's current width
            ViewGroup.LayoutParams para;
            para = view.getLayoutParams();
            // Multiplies before dividing, so integer truncation happens only once. For example, a
            // 400x300 bitmap in a 200-wide view gives 300*200/400 = 150. A view with width 0 gets
            // height 0.
            para.height = loadedImage.getHeight() * view.getWidth() / loadedImage.getWidth();
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
