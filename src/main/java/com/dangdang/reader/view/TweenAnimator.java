/*
 * Runs a time-based tween on a Handler bound to the thread that built it. start posts a Runnable
 * that every 10 ms turns elapsed time into a value through an accelerating interpolator, clamps it
 * to 0..1 and passes it to the callback. Once the duration has passed, one more value is sent,
 * then onTweenFinished is called and running becomes false. stop cancels any pending tick.
 */
package com.dangdang.reader.view;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

public final class TweenAnimator {
	final class TweenRunnable implements Runnable {

		public final void reset() {
			done = false;
			stopped = false;
		}

		public final void stop() {
			stopped = true;
		}

		public final void run() {
			if (stopped)
				return;
			if (!done) {
				long start = startTime;
				long elapsed = SystemClock.uptimeMillis() - start;
				float value = Math
						.max(Math.min(
								interpolator.getInterpolation(((float) elapsed)
										/ (float) duration), 1.0F), 0.0F);
				// Next tick on the 10 ms grid
				long nextTime = start
						+ (10L * (1 + (int) ((long) 0 + elapsed / 10L)));
				if (!endRequested) {
					callback.onTweenValueChanged(value);
				} else {
					callback.onTweenValueChanged(value);
					done = true;
				}
				// Once elapsed passes duration, the next tick sends a last value and sets done,
				// and the tick after that finishes the tween.
				if (elapsed > (long) duration && !endRequested)
					endRequested = true;
				handler.postAtTime(this, nextTime);
				return;
			} else {
				callback.onTweenFinished();
				running = false;
				return;
			}
		}

		private boolean done;
		private boolean stopped;

	}

	public TweenAnimator(int duration, ClockCallback clockcallback) {
		endRequested = false;
		// The stored duration is 20 ms longer than requested: 300 becomes 320, so the value
		// reaches full progress only at 320 ms.
		this.duration = 20 + duration;
		callback = clockcallback;
		interpolator = new AccelerateInterpolator();
		handler = new Handler();
	}

	public final void start() {
		// A second start while the tween is running is ignored.
		if (running)
			return;
		running = true;
		endRequested = false;
		startTime = SystemClock.uptimeMillis();
		callback.onTweenStarted();
		long firstTime = 10L + SystemClock.uptimeMillis();
		if (ticker == null)
			ticker = new TweenRunnable();
		ticker.reset();
		handler.postAtTime(ticker, firstTime);
	}

	public final void stop() {
		if (ticker != null) {
			ticker.stop();
			handler.removeCallbacks(ticker);
		}
		running = false;
	}

	public final boolean isRunning() {
		return running;
	}

	private ClockCallback callback;
	private boolean endRequested;
	private int duration;
	private TweenRunnable ticker;
	private Interpolator interpolator;
	private Handler handler;
	private boolean running;
	private long startTime;

}
