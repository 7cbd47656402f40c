/*
 * A loading overlay built in init, which the LoadingView constructor calls: a centred vertical
 * column with a ProgressBar above mMessageTV, created on the application context and set as
 * mLoadingView.
 */
package com.dangdang.zframework.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈的进度条加提示文字
 */
public class ProgressLoadingView extends LoadingView {

	public ProgressLoadingView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		Context app = context.getApplicationContext();
		LinearLayout layout = new LinearLayout(app);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.TRANSPARENT);
		// Being clickable, the overlay takes taps so they do not reach the page below.
		layout.setClickable(true);
		layout.addView(new ProgressBar(app));
		mMessageTV = new TextView(app);
		mMessageTV.setGravity(Gravity.CENTER);
		// Hidden until setMessage receives a positive id.
		mMessageTV.setVisibility(android.view.View.GONE);
		layout.addView(mMessageTV);
		mLoadingView = layout;
	}
}
