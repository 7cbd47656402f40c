/*
 * An ImageView that adds no behaviour of its own. Each constructor only passes its arguments to
 * the matching ImageView constructor, so the view can be built in code or inflated from layout
 * XML.
 */
package com.dangdang.zframework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 框架中统一使用的 ImageView
 */
public class DDImageView extends ImageView {

	public DDImageView(Context context) {
		super(context);
	}

	public DDImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DDImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
