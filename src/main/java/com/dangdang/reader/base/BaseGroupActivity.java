/*
 * Assumes subclasses do their setup in onCreateImpl and their teardown in onDestroyImpl, which
 * this class calls after its own work. showTabActivity starts or reuses the tab's embedded
 * activity through the group's LocalActivityManager. It then swaps that activity's window decor
 * view into the container as the only child.
 */
package com.dangdang.reader.base;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.SystemBarTintManager;

/**
 * A screen that shows other activities as its tabs (the main screen): showTabActivity starts, or
 * brings back, the activity of a tab and puts its window into the container.
 */
public abstract class BaseGroupActivity extends ActivityGroup {

	protected String logTag = getClass().getSimpleName();
	/** Colours the status bar (API 19 on). */
	protected SystemBarTintManager tintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tint manager exists only on API 19 and later; on older devices it stays null, so
		// subclass code must null-check it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
		}
		// Called after the tint setup, so subclasses can use tintManager inside onCreateImpl.
		onCreateImpl(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so subclass cleanup comes after the group's own teardown.
		onDestroyImpl();
	}

	protected abstract void onCreateImpl(Bundle savedInstanceState);

	protected abstract void onDestroyImpl();

	/**
	 * Shows the tab whose activity the intent names, under tag: an activity of that tag started
	 * before is brought back as it was.
	 */
	protected void showTabActivity(Intent intent, String tag, ViewGroup container) {
		// With FLAG_ACTIVITY_SINGLE_TOP, LocalActivityManager keeps the running activity of the
		// same tag and component and hands it the new intent instead of recreating it.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(tag, intent);
		View view = window.getDecorView();
		// The container holds one tab at a time, so the previous tab's window is removed before
		// the new one is added.
		container.removeAllViews();
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void printLog(String msg) {
		LogM.d(logTag, msg);
	}

	public void printLogE(String msg) {
		LogM.e(logTag, msg);
	}
}
