package com.dangdang.reader;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Drives the main looper a tenth of a second at a time, letting the request threads run, until
	 * done says so or the given tenths of a second are over; answers done.
	 */
	public static boolean idleUntil(int tenths, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < tenths && !done.getAsBoolean(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return done.getAsBoolean();
	}

	/** Scrolls the list row by row from its top until the screen shows text; answers whether it did. */
	public static boolean scrollTo(ListView list, View screen, String text) throws InterruptedException {
		for (int row = 0; row < list.getCount(); row++) {
			list.setSelection(row);
			if (idleUntil(10, () -> shows(screen, text))) {
				return true;
			}
		}
		return false;
	}
}
