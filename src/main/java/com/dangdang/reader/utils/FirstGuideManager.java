/*
 * Keeps one boolean per guide tag in a private preference file named first_guide, keyed by the
 * enum constant's name. A missing key reads as true, so every guide counts as unseen until
 * setFirstGuide stores false. Clearing the file returns every guide to unseen. One instance built
 * on the application context is shared.
 */
package com.dangdang.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which first-time guides (tips laid over a screen the first time it is seen) the user
 * has seen. A guide is "first" until setFirstGuide marks it seen.
 */
public class FirstGuideManager {

	/**
	 * The constant names are the stored keys, so renaming a constant makes its guide show again
	 * for users who had already seen it.
	 */
	public enum FirstGuideTag {
		IS_FIRST_RUN,
		IS_FIRST_SELECT,
		IS_FIRST_READFILE,
		IS_FIRST_AUTO_OPEN,
		IS_FIRST_SHELF_GUIDE,
		IS_FIRST_SHELF_CLOUD,
		IS_FIRST_BAR_BOOK_GUIDE,
		IS_FIRST_BAR_SQUARE_GUIDE,
		IS_FIRST_CHANNEL_GUIDE,
		IS_FIRST_CHANNELLIST_GUIDE,
		IS_FIRST_PERSONAL_INVITE,
		IS_FIRST_PERSONFIRST_GUIDE,
		IS_FIRST_PERSONFRIEND_GUIDE,
		IS_FIRST_PLAN_DETAIL_SET_BEGIN_TIME,
		IS_BATCH_SUBSCRIBE
	}

	private static FirstGuideManager instance;
	private final SharedPreferences preferences;

	public static synchronized FirstGuideManager getInstance(Context context) {
		if (instance == null) {
			instance = new FirstGuideManager(context.getApplicationContext());
		}
		return instance;
	}

	private FirstGuideManager(Context context) {
		preferences = context.getSharedPreferences("first_guide", Context.MODE_PRIVATE);
	}

	public boolean isFirstGuide(FirstGuideTag tag) {
		// A tag that was never written reads as true, so its guide is still to be shown.
		return preferences.getBoolean(tag.name(), true);
	}

	/**
	 * Sets whether the guide is still to be shown (false: seen).
	 */
	public void setFirstGuide(FirstGuideTag tag, boolean first) {
		// commit writes synchronously, so the value is stored before the method returns.
		preferences.edit().putBoolean(tag.name(), first).commit();
	}

	/**
	 * Every guide is to be shown again.
	 */
	public void resetFirstGuideAll() {
		preferences.edit().clear().commit();
	}
}
