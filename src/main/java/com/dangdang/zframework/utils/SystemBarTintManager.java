/*
 * From KitKat on, makes the status bar translucent and adds to the decor view a top-aligned view
 * exactly the height of the status bar, which colors the bar through its background. The view
 * starts hidden until setStatusBarTintEnabled(true). Below KitKat no view is created and every
 * setter does nothing. The setters change only that one view's background or visibility.
 */
package com.dangdang.zframework.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 给状态栏着色：状态栏设为半透明，在它下面放一块着色的视图
 */
public class SystemBarTintManager {

	private final Activity mActivity;
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup decorView = (ViewGroup) window.getDecorView();
			mStatusBarTintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					DRUiUtility.getStatusHeight(activity));
			params.gravity = Gravity.TOP;
			mStatusBarTintView.setLayoutParams(params);
			// Starts hidden, so until it is enabled the window content shows through the
			// translucent bar.
			mStatusBarTintView.setVisibility(View.GONE);
			// The decor view is a FrameLayout, which is why FrameLayout params with gravity TOP
			// place this view under the bar.
			decorView.addView(mStatusBarTintView);
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/** 用颜色资源着色 */
	public void setStatusBarTintResource(int res) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundColor(mActivity.getResources().getColor(res));
		}
	}

	public void setTintColor(int color) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundColor(color);
		}
	}

	/** 用 drawable 资源着色 */
	public void setTintResource(int res) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}
}
