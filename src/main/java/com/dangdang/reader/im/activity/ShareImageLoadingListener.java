/*
 * Sets how a shared image is shown once loading ends, based on the width-to-height ratio from
 * MathExtendUtil.divide. Images far from square are shown at their own size, centred. Near-square
 * ones are scaled to 100 by 100 and stretched to fit. A failed load or a null bitmap falls back to
 * the app icon.
 */
package com.dangdang.reader.im.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.MathExtendUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** ClassName: ShareImageLoadingListener <br/> */
final class ShareImageLoadingListener implements ImageLoadingListener {
    final DDShareActivity activity;

    ShareImageLoadingListener(DDShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * The view passed in must be an ImageView, or these casts throw.
     */
    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ((ImageView) view).setImageResource(R.drawable.icon);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // top and bottom are used as the width and height of the scaled bitmap.
            int top = 100;
            int bottom = 100;
            // Taking divide as w/h, 200x100 gives 2.0 and 50x100 gives 0.5, both shown centred at
            // their own size, while 120x100 gives 1.2 and is scaled to 100x100.
            if (0.5 >= MathExtendUtil.divide(w, h) || MathExtendUtil.divide(w, h) >= 1.5) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                bitmap = Bitmap.createScaledBitmap(bitmap, top, bottom, true);
                ((ImageView) view).setImageBitmap(bitmap);
            }
        } else {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            ((ImageView) view).setImageResource(R.drawable.icon);
        }
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
    }
}
