/*
 * Eases animation progress so it starts fast and slows down; input 0.5 gives 0.96875.
 */
package com.dangdang.reader.shelf.view;

import android.view.animation.Interpolator;

final class EaseOutQuartInterpolator implements Interpolator {
	// Ease-out curve: (t - 1)^5 + 1.
	@Override
	public final float getInterpolation(float input) {
		input -= 1;
		return input * (input * input * input * input) + 1;
	}
}
