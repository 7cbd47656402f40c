/*
 * Image-loading callback for share-message covers. It shows the default icon while loading or
 * after a failure, and on success picks how to show the bitmap from its shape. Very wide or very
 * tall images are shown centred at their own size; images close to square are shrunk to 100 by 100
 * pixels and stretched to fit.
 */
package com.dangdang.reader.im.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.MathExtendUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class CoverLoadingListener implements ImageLoadingListener
{
    final MessageAdapter owner;

    CoverLoadingListener(MessageAdapter messageAdapter)
    {
        this.owner = messageAdapter;
    }

    /**
     * Only the image is swapped here; the scale type left by the recycled view's earlier load
     * stays in place until loading ends.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
        ((ImageView) view).setImageResource(R.drawable.icon);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        ((ImageView) view).setImageResource(R.drawable.icon);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
    {
        if (bitmap != null)
        {
            int bitMapWidth = bitmap.getWidth();
            int bitMapHight = bitmap.getHeight();
            // The test uses MathExtendUtil.divide of width by height: a 300 by 100 bitmap gives
            // 3.0, which is at least 1.5, so it is centred unscaled, while 120 by 100 gives 1.2
            // and is scaled.
            if (0.5 >= MathExtendUtil.divide(bitMapWidth, bitMapHight) || MathExtendUtil.divide(bitMapWidth, bitMapHight) >= 1.5)
            {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);

                ((ImageView) view).setImageBitmap(bitmap);
            } else
            {
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                // The target size is fixed in pixels, whatever the screen density.
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                ((ImageView) view).setImageBitmap(newBitmap);
            }
        } else
        {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            ((ImageView) view).setImageResource(R.drawable.icon);
        }
    }

    /**
     * A cancelled load leaves the view as it is.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {

    }
}
