/*
 * An ImageLoader callback for the share dialog's cover. A failed load or a null bitmap shows the
 * app icon. A loaded cover is either shown unscaled and centered, or scaled to 100 by 100 and
 * stretched to fit the view.
 */
package com.dangdang.reader.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.MathExtendUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ShareCoverLoadingListener implements ImageLoadingListener {
	final ShareConfirmDialog	owner;

	ShareCoverLoadingListener(ShareConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		((ImageView) view).setImageResource(R.drawable.icon);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Bitmap bitmap = null;
		int originalHeight = 0;
		int originalWidth = 0;
		if (loadedImage != null) {
			originalWidth = loadedImage.getWidth();
			// A width-to-height ratio of 0.5 or less, or 1.5 or more, keeps the image centered at
			// its own size. For example, a 300 by 100 cover gives 3.0.
			originalHeight = loadedImage.getHeight();
			// Only roughly square covers are scaled to fill the view
			if (0.5 >= MathExtendUtil.divide(originalWidth, originalHeight)
					|| MathExtendUtil.divide(originalWidth, originalHeight) >= 1.5)
			{
				((ImageView) view).setScaleType(ScaleType.CENTER);
				((ImageView) view).setImageBitmap(loadedImage);
			} else {
				((ImageView) view).setScaleType(ScaleType.FIT_XY);
				// For example, a 120 by 100 cover (ratio 1.2) becomes a 100 by 100 bitmap, which
				// FIT_XY then stretches to the view.
				bitmap = Bitmap.createScaledBitmap(loadedImage, 100, 100, true);
				((ImageView) view).setImageBitmap(bitmap);
			}
		} else {
			((ImageView) view).setScaleType(ScaleType.FIT_XY);
			((ImageView) view).setImageResource(R.drawable.icon);
		}
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {}
}
