/*
 * Implementations get only the current float value at each step, not the elapsed time.
 */
package com.dangdang.reader.view;

/**
 * Told by a TweenAnimator of its run: start, each new value, end.
 */
public interface ClockCallback {
	void onTweenStarted();

	void onTweenValueChanged(float value);

	void onTweenFinished();
}
