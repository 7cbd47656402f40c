package com.dangdang.reader.readerplan;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the recommend list once its hide animation ends.
 */
final class HideAnimationListener implements Animation.AnimationListener {
	final ChoosePlanActivity		activity;

	HideAnimationListener(ChoosePlanActivity paramChooseTrainingActivity) {
		this.activity = paramChooseTrainingActivity;
	}

	public final void onAnimationStart(Animation paramAnimation) {
	}

	public final void onAnimationEnd(Animation paramAnimation) {
		// GONE, so the list also stops taking layout space.
		this.activity.recommendListView.setVisibility(View.GONE);
	}

	public final void onAnimationRepeat(Animation paramAnimation) {
	}
}
