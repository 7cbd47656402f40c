/*
 * Turns image-loader callbacks into messages on the fragment's handler, each carrying the image
 * URI as its object, so the fragment reacts on the handler's thread. Completion sends what 5,
 * while failure and cancellation both send what 6.
 */
package com.dangdang.reader.base;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class HtmlImageLoadingListener implements ImageLoadingListener {
    final BaseReaderHtmlFragment fragment;

    HtmlImageLoadingListener(BaseReaderHtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Failure and cancellation share what 6, so the handler cannot tell them apart. The fail
        // reason is not passed on.
        Message msg = fragment.handler.obtainMessage(6, imageUri);
        fragment.handler.sendMessage(msg);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Message msg = fragment.handler.obtainMessage(5, imageUri);
        fragment.handler.sendMessage(msg);
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        Message msg = fragment.handler.obtainMessage(6, imageUri);
        fragment.handler.sendMessage(msg);
    }
}
