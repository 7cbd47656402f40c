/*
 * Applies the day style over the activity's theme, overriding any attributes the two share.
 */
package com.dangdang.reader.detail.util;

import android.app.Activity;

import com.dangdang.reader.R;

public final class ThemeUtil {
    public static void onActivityCreateSetTheme(Activity activity) {
        activity.getTheme().applyStyle(R.style.day, true);
    }
}
