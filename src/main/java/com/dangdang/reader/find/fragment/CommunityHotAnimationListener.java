/*
 * Hides the fragment's strategyButton with View.GONE once the animation it listens to ends; start
 * and repeat events are ignored.
 */
package com.dangdang.reader.find.fragment;

import android.view.View;
import android.view.animation.Animation;

final class CommunityHotAnimationListener implements Animation.AnimationListener
{
	final CommunityHotFragment	fragment;

	CommunityHotAnimationListener(CommunityHotFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		// GONE, unlike INVISIBLE, also frees the button's layout space.
		fragment.strategyButton.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}
}
