/*
 * Reads and writes single values in private SharedPreferences files. Each type has two forms: the
 * short one uses the shared "common_pref" file, and the long one takes a file name. Every call
 * opens the named file again. Every write uses its own editor and commit, so a write is done once
 * the method returns, and the boolean tells whether it reached storage. getTargetSource turns the
 * stored "comment_code" into a fixed source number.
 */
package com.dangdang.reader.detail.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtil {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // The short forms differ from the long ones only in the fixed file name, so both address
        // the same keys in "common_pref".
        return getBoolean(context, "common_pref", key, defValue);
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean defValue) {
        // Returns defValue when the key is missing. SharedPreferences throws ClassCastException if
        // the key holds a value of another type.
        return context.getSharedPreferences(prefName, Activity.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return putBoolean(context, "common_pref", key, value);
    }

    public static boolean putBoolean(Context context, String prefName, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEd = prefs.edit();
        prefsEd.putBoolean(key, value);
        // commit writes synchronously and returns false if the write fails. This can block the
        // calling thread.
        return prefsEd.commit();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getFloat(context, "common_pref", key, defValue);
    }

    public static float getFloat(Context context, String prefName, String key, float defValue) {
        return context.getSharedPreferences(prefName, Activity.MODE_PRIVATE).getFloat(key, defValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        return putFloat(context, "common_pref", key, value);
    }

    public static boolean putFloat(Context context, String prefName, String key, float value) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEd = prefs.edit();
        prefsEd.putFloat(key, value);
        return prefsEd.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, "common_pref", key, defValue);
    }

    public static int getInt(Context context, String prefName, String key, int defValue) {
        return context.getSharedPreferences(prefName, Activity.MODE_PRIVATE).getInt(key, defValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return putInt(context, "common_pref", key, value);
    }

    public static boolean putInt(Context context, String prefName, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEd = prefs.edit();
        prefsEd.putInt(key, value);
        return prefsEd.commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, "common_pref", key, defValue);
    }

    public static long getLong(Context context, String prefName, String key, long defValue) {
        return context.getSharedPreferences(prefName, Activity.MODE_PRIVATE).getLong(key, defValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return putLong(context, "common_pref", key, value);
    }

    public static boolean putLong(Context context, String prefName, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEd = prefs.edit();
        prefsEd.putLong(key, value);
        return prefsEd.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, "common_pref", key, defValue);
    }

    public static String getString(Context context, String prefName, String key, String defValue) {
        return context.getSharedPreferences(prefName, Activity.MODE_PRIVATE).getString(key, defValue);
    }

    public static boolean putString(Context context, String key, String value) {
        return putString(context, "common_pref", key, value);
    }

    public static boolean putString(Context context, String prefName, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEd = prefs.edit();
        prefsEd.putString(key, value);
        return prefsEd.commit();
    }

    public static boolean contains(Context context, String key) {
        return contains(context, "common_pref", key);
    }

    public static boolean contains(Context context, String prefName, String key) {
        // True even when the stored value has a different type from the one a later getter asks
        // for.
        return context.getSharedPreferences(prefName, Activity.MODE_PRIVATE).contains(key);
    }

    public static boolean remove(Context context, String prefName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEd = prefs.edit();
        prefsEd.remove(key);
        // Removing a key that is not there is not an error. commit still reports whether the write
        // succeeded.
        return prefsEd.commit();
    }

    public static boolean remove(Context context, String key) {
        return remove(context, "common_pref", key);
    }

    public static boolean clear(Context context, String prefName) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEd = prefs.edit();
        // Deletes every key in the named file. There is no short form, so "common_pref" has to be
        // passed by name.
        prefsEd.clear();
        return prefsEd.commit();
    }

    /** Maps the stored "comment_code" to a source id; 1000 for any other code. */
    public static int getTargetSource(Context context) {
        int target;
        // A missing "comment_code" reads as 0 and so maps to 4000. A stored 5 gives 7000 and a
        // stored 3 falls through to 1000. The value is read once per branch tested.
        if (0 == getInt(context, "comment_code", 0)) {
            target = 4000;
        } else if (1 == getInt(context, "comment_code", 0)) {
            target = 2000;
        } else if (2 == getInt(context, "comment_code", 0)) {
            target = 3000;
        } else if (5 == getInt(context, "comment_code", 0)) {
            target = 7000;
        } else {
            target = 1000;
        }
        return target;
    }
}
