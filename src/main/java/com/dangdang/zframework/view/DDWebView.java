/*
 * A WebView that forwards its constructors to WebView and adds getWebView, which returns this same
 * instance.
 */
package com.dangdang.zframework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 框架中统一使用的 WebView
 */
public class DDWebView extends WebView {

	public DDWebView(Context context) {
		super(context);
	}

	public DDWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DDWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 显示网页的 WebView（就是它自己） */
	public WebView getWebView() {
		return this;
	}
}
