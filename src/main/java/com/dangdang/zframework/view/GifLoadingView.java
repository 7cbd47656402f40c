/*
 * A loading overlay that shows a frame animation above an optional message. init, called from the
 * LoadingView constructor, builds a centred vertical column holding mGifView and mMessageTV.
 * setGifViewSrc loads a drawable and starts it, and reset, run when the overlay is taken away,
 * stops it. startGif and stopGif only act when the current drawable is an AnimationDrawable, so a
 * plain image resource is shown still.
 */
package com.dangdang.zframework.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 帧动画（animation-list）加提示文字的加载遮罩
 */
public class GifLoadingView extends LoadingView {

	private ImageView mGifView;

	public GifLoadingView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		// Views are created on the application context, so the overlay holds no reference to the
		// Context passed in.
		Context app = context.getApplicationContext();
		LinearLayout layout = new LinearLayout(app);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.TRANSPARENT);
		// A clickable root consumes taps, so touches on the overlay do not reach the page
		// underneath.
		layout.setClickable(true);
		mGifView = new ImageView(app);
		layout.addView(mGifView);
		mMessageTV = new TextView(app);
		mMessageTV.setGravity(Gravity.CENTER);
		// The message stays hidden until setMessage gets a positive resource id.
		mMessageTV.setVisibility(View.GONE);
		layout.addView(mMessageTV);
		mLoadingView = layout;
	}

	public void setGifViewSrc(int resId) {
		mGifView.setImageResource(resId);
		// The newly set drawable is started here, so callers need not call startGif themselves.
		startGif();
	}

	public void startGif() {
		Drawable drawable = mGifView.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	public void stopGif() {
		Drawable drawable = mGifView.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
	}

	@Override
	public void reset() {
		stopGif();
	}
}
