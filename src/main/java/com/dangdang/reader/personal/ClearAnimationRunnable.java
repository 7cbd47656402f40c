package com.dangdang.reader.personal;

import android.view.View;

/**
 * 清除动画Runnable
 *
 */
final class ClearAnimationRunnable implements Runnable {

	final PersonalNewActivity activity;
	final View animatedView;
	final View targetView;

	ClearAnimationRunnable(PersonalNewActivity activity, View animatedView, View targetView) {
		this.activity = activity;
		this.animatedView = animatedView;
		this.targetView = targetView;
	}

	public void run() {

		animatedView.clearAnimation();

		// Clears the running animation before the view is hidden, so no animation keeps drawing a
		// view that is meant to be gone.
		PersonalNewActivity.hideAnimatedView(activity, targetView);
	}
}
