/*
 * Turns a loaded cover bitmap into two blurred copies stored on the read-article header view, and
 * shows the lighter one in its plan cover image. The other load callbacks do nothing, so a failed
 * or cancelled load leaves the cover unchanged.
 */
package com.dangdang.reader.bar.view;

import android.graphics.Bitmap;
import android.view.View;

import com.dangdang.original.common.util.Blur;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class BlurImageLoadingListener implements ImageLoadingListener
{
	final ViewReadArticleHeaderView view;

	BlurImageLoadingListener(ViewReadArticleHeaderView headerView)
	{
		view = headerView;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View v)
	{
	}

	@Override
	public final void onLoadingComplete(String imageUri, View v, Bitmap bitmap)
	{
		// Radius 4 gives the light copy and radius 30 the strong one; only the light copy is
		// displayed here.
		view.blurBitmapLight = Blur.fastblur(view.getContext(), bitmap, 4);
		view.blurBitmapStrong = Blur.fastblur(view.getContext(), bitmap, 30);
		view.planCoverIv.setImageBitmap(view.blurBitmapLight);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View v, FailReason failReason)
	{
	}

	@Override
	public final void onLoadingStarted(String imageUri, View v)
	{
	}
}
