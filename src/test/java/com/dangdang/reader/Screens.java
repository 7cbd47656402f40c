/*
 * Offers view search limited to visible views, and time-based waits that advance Robolectric's
 * paused main looper while real threads run. Each wait step moves the looper 100 ms of its own
 * clock and sleeps 100 ms of real time, so both background requests and posted UI work make
 * progress. shows, find and first are what the wait conditions usually test.
 */
package com.dangdang.reader;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** What the tests of whole screens share: a text on the screen, and the looper driven while requests run. */
public final class Screens {

	private Screens() {
	}

	/** Whether a visible text view at or under view shows a text that holds text. */
	public static boolean shows(View view, String text) {
		return find(view, text) != null;
	}

	/** The first visible text view at or under view that shows a text holding text, or null. */
	public static TextView find(View view, String text) {
		return first(view, TextView.class, t -> t.getText().toString().contains(text));
	}

	/** The first visible view of the type at or under view that passes the test, or null. */
	public static <T extends View> T first(View view, Class<T> type, Predicate<T> test) {
		// A view that is not VISIBLE hides its whole subtree, so the search ends there. Only the
		// visibility flags count, not whether the view is scrolled off screen.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(view) && test.test(type.cast(view))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = first(((ViewGroup) view).getChildAt(i), type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** How long a wait may go on when the machine is busy: a minute, in tenths of a second. */
	private static final int PATIENCE = 600;

	/**
	 * Drives the main looper a tenth of a second at a time, letting the request threads run, until
	 * done says so; answers done. The tenths are what the wait takes on an idle machine; on a busy
	 * one it goes on up to a minute by the clock, and ends as soon as done says so.
	 */
	public static boolean idleUntil(int tenths, BooleanSupplier done) throws InterruptedException {
		// Math.max makes the deadline at least PATIENCE tenths: idleUntil(100, …) may run to 60 s,
		// while idleUntil(900, …) runs to 90 s. The bound is the clock, not a count of steps.
		long end = System.nanoTime() + Math.max(tenths, PATIENCE) * 100_000_000L;
		while (!done.getAsBoolean() && System.nanoTime() < end) {
			step();
		}
		// done is asked once more, so a condition met just at the deadline still counts.
		return done.getAsBoolean();
	}

	/**
	 * Drives the main looper for the given tenths of a second and no longer: for a screen to settle,
	 * or to see that something does not happen.
	 */
	public static void idle(int tenths) throws InterruptedException {
		idleAtMost(tenths, () -> false);
	}

	/** As idleUntil, but for the given tenths of a second only, however busy the machine is. */
	private static boolean idleAtMost(int tenths, BooleanSupplier done) throws InterruptedException {
		// Counts steps, not clock time, so idle(6) always runs six steps, about 0.6 s of looper
		// time and real time each.
		for (int i = 0; i < tenths && !done.getAsBoolean(); i++) {
			step();
		}
		return done.getAsBoolean();
	}

	private static void step() throws InterruptedException {
		// idleFor runs the tasks due within the next 100 ms of the looper's clock. The real sleep
		// gives request threads time to post their results.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(100);
	}

	/** Scrolls the list row by row from its top until the screen shows text; answers whether it did. */
	public static boolean scrollTo(ListView list, View screen, String text) throws InterruptedException {
		// setSelection brings each row into view in turn. Every row gets up to 10 steps to lay out
		// and show the text, so a list of n rows may take about n seconds.
		for (int row = 0; row < list.getCount(); row++) {
			list.setSelection(row);
			if (idleAtMost(10, () -> shows(screen, text))) {
				return true;
			}
		}
		return false;
	}
}
