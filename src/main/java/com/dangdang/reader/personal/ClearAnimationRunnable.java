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

		// Clears the finished press animation, then opens the page behind the tapped entry.
		activity.launchEntry(targetView);
	}
}
