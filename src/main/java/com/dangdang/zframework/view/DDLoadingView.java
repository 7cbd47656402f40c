/*
 * A loading overlay that reuses the spinner-and-text layout built by ProgressLoadingView. Once
 * super.init has set mLoadingView, it only gives that root a semi-transparent black background.
 */
package com.dangdang.zframework.view;

import android.content.Context;

/**
 * 加载遮罩：进度条和提示文字，盖住下面的页面
 */
public class DDLoadingView extends ProgressLoadingView {

	public DDLoadingView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		mLoadingView.setBackgroundColor(0x66000000);
	}
}
