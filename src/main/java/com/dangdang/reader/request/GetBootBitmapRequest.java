/*
 * Downloads a start-up picture by GET from the given path and hands it to a Handler. Both
 * constructors pass a null listener to BitmapRequest and then register a BootBitmapCallback built
 * around this request. dealBitmap forwards the bitmap, or null, as message 402.
 */
package com.dangdang.reader.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.BitmapRequest;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetBootBitmapRequest extends BitmapRequest {

	private Handler                      mHandler;
	private String                       mImagePath;
	/**
	 * Field initialisers run before the constructor body, so this callback already exists when
	 * init registers it.
	 */
	private OnCommandListener<Bitmap>   mListener = new BootBitmapCallback(this);

	public GetBootBitmapRequest(Handler handler, String imagePath) {
		super(null);
		init(handler, imagePath);
	}

	public GetBootBitmapRequest(int degree, Handler handler, String imagePath) {
		super(degree, null);
		init(handler, imagePath);
	}

	private void init(Handler handler, String imagePath) {
		mHandler = handler;
		mImagePath = imagePath;
		setOnCommandListener(mListener);
	}

	@Override
	public String getUrl() {
		// The image path is used directly as the full request URL.
		return mImagePath;
	}

	final void sendMessage(int what, Bitmap bitmap) {
		// The message comes from the Message pool and carries the caller's what code with the
		// bitmap as obj.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = bitmap;
		mHandler.sendMessage(msg);
	}

	/**
	 * Hands the downloaded start picture (null when the download failed) to the handler as
	 * message 402.
	 */
	static void dealBitmap(GetBootBitmapRequest request, Bitmap bitmap) {
		request.sendMessage(402, bitmap);
	}

	final void printLog(String log) {
		LogM.d(getClass().getSimpleName(), log);
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.GET;
	}
}
