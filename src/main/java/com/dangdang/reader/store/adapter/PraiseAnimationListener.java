/*
 * Animation callback for the praise overlay. When the animation starts, it hides the overlay icon
 * and marks the row's praise icon as selected; the end and repeat callbacks do nothing.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;
import android.view.animation.Animation;

final class PraiseAnimationListener
	implements Animation.AnimationListener
{
	final PraiseClickListener parent;

	PraiseAnimationListener(PraiseClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		// Reaches the row holder through the PraiseClickListener that created this listener.
		this.parent.viewHolder.animPraiseIcon.setVisibility(View.GONE);
		this.parent.viewHolder.praiseIcon.setSelected(true);
	}
}
