package com.dangdang.zframework.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 给状态栏着色
 */
public class SystemBarTintManager {

	private final Activity mActivity;
	private boolean mStatusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
	}

	public void setStatusBarTintResource(int res) {
		if (mStatusBarTintEnabled) {
			setStatusBarTintColor(mActivity.getResources().getColor(res));
		}
	}

	public void setStatusBarTintColor(int color) {
		if (!mStatusBarTintEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = mActivity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color == 0 ? Color.TRANSPARENT : color);
	}
}
