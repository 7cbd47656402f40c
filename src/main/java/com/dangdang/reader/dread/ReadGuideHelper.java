/*
 * Keeps one-time reading guides and a first-book flag in the private "read_guide" preferences.
 * Each guide flag starts false and the first-read flag true; once changed, a flag never goes back,
 * so later calls do nothing. Writes use commit, so the flag is stored before the call returns.
 */
package com.dangdang.reader.dread;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.dangdang.reader.R;

/**
 * The guides over the reading screen: the light guide once the settings open for the first time,
 * and the line guide (how to underline) at the place of a long press. Each guide shows once.
 */
final class ReadGuideHelper {
	private static final String PREFS = "read_guide";
	private static final String KEY_FIRST_READ = "first_read_book";
	private static final String KEY_LIGHT = "light_guide";
	private static final String KEY_LINE = "line_guide";

	private final ReadActivity activity;
	private final SharedPreferences prefs;

	ReadGuideHelper(ReadActivity activity) {
		this.activity = activity;
		this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** True for the first book ever opened; the next call is false. */
	final boolean isFirstReadBook() {
		// Reads and clears in one call: the default true means nothing is stored yet, and storing
		// false makes every later call return false.
		boolean first = prefs.getBoolean(KEY_FIRST_READ, true);
		if (first) {
			prefs.edit().putBoolean(KEY_FIRST_READ, false).commit();
		}
		return first;
	}

	final void showLightGuide() {
		// Showing does not set the flag; only hideLightGuide does, so the light guide comes back
		// each time until it has been hidden once.
		if (!prefs.getBoolean(KEY_LIGHT, false)) {
			View guide = activity.findViewById(R.id.read_guide_light_layout);
			if (guide != null) {
				guide.setVisibility(View.VISIBLE);
			}
		}
	}

	final void hideLightGuide() {
		View guide = activity.findViewById(R.id.read_guide_light_layout);
		if (guide != null) {
			guide.setVisibility(View.GONE);
		}
		prefs.edit().putBoolean(KEY_LIGHT, true).commit();
	}

	/** Shows the line guide with its top at y. */
	final void showLineGuide(int y) {
		if (prefs.getBoolean(KEY_LINE, false)) {
			return;
		}
		View guide = activity.findViewById(R.id.read_guide_line);
		if (guide != null) {
			guide.setY(y);
			guide.setVisibility(View.VISIBLE);
			// The flag is set only when the view was found, so a layout without it leaves the
			// guide to be shown on a later call.
			prefs.edit().putBoolean(KEY_LINE, true).commit();
		}
	}
}
