/*
 * A process-wide singleton over a private preference file. getHandle creates it on first use, and
 * later calls get the same instance whatever context they pass.
 */
package com.dangdang.reader.dread.font;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the reader's font settings, such as the version of the preset font files the app has put
 * in place.
 */
public final class FontManager {

	private static FontManager handle;

	private final SharedPreferences preferences;

	private FontManager(Context context) {
		// The application context is kept so the singleton does not hold on to an activity.
		preferences = context.getApplicationContext().getSharedPreferences("font_manager", Context.MODE_PRIVATE);
	}

	public synchronized static FontManager getHandle(Context context) {
		if (handle == null) {
			handle = new FontManager(context);
		}
		return handle;
	}

	/** Records which version of the preset font files is in place. */
	public void setFontVersion(int version) {
		// commit writes to disk on the calling thread before it returns, and its boolean result is
		// not checked.
		preferences.edit().putInt("font_version", version).commit();
	}
}
