/*
 * Receives the result of a boot bitmap download, logs the URL and response code through the owning
 * request, and passes the bitmap to GetBootBitmapRequest.dealBitmap.
 */
package com.dangdang.reader.request;

import android.graphics.Bitmap;

import com.dangdang.zframework.network.command.OnCommandListener;

final class BootBitmapCallback implements OnCommandListener<Bitmap> {
	final GetBootBitmapRequest request;

	BootBitmapCallback( GetBootBitmapRequest request ) {
		this.request = request;
	}

	@Override
	public void onSuccess(Bitmap bitmap, NetResult result) {
		request.printLog("url=" + result.mUrl);
		request.printLog("code=" + result.mResponseCode);
		request.printLog("data=" + bitmap);

		GetBootBitmapRequest.dealBitmap(request, bitmap);
	}

	@Override
	public void onFailed(NetResult result) {
		request.printLog("url=" + result.mUrl);
		request.printLog("code=" + result.mResponseCode);

		// Failure goes to dealBitmap with a null bitmap rather than to a separate failure method.
		GetBootBitmapRequest.dealBitmap(request, null);
	}
}
