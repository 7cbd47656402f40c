/*
 * Animation listener that hides the activity's recommendation list once a hide animation ends;
 * start and repeat need no action.
 */
package com.dangdang.reader.readerplan;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
	final ChoosePlanActivity		activity;

	HideAnimationListener(ChoosePlanActivity activity) {
		this.activity = activity;
	}

	public final void onAnimationStart(Animation animation) {
	}

	/**
	 * Waiting for the end keeps the list on screen while the animation plays.
	 */
	public final void onAnimationEnd(Animation animation) {
		// GONE, so the list also stops taking layout space.
		this.activity.recommendListView.setVisibility(View.GONE);
	}

	public final void onAnimationRepeat(Animation animation) {
	}
}
