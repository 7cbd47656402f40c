/*
 * Slides the panel down by its own height over 250 ms, then hides it. A panel that is already
 * hidden is left as it is.
 */
package com.dangdang.reader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel shown over the screen; closeDrawer slides it down out of sight and hides it.
 */
public class MultiDirectionSlidingDrawer extends FrameLayout {

	private static final int DURATION = 250;

	public MultiDirectionSlidingDrawer(Context context) {
		super(context);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void closeDrawer() {
		if (getVisibility() != VISIBLE) {
			return;
		}
		animate().translationY(getHeight()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Once the panel is hidden, the offset is reset so it is back in place when shown
				// again. The listener is dropped so later animations of this view do not hide it.
				setVisibility(GONE);
				setTranslationY(0);
				animate().setListener(null);
			}
		});
	}
}
