/*
 * Reads and writes typed values in one private SharedPreferences file, opened under the same fixed
 * name on every call, so all methods here share a single key space. saveData and getData choose
 * the typed call from the runtime simple class name of the value or default (Integer, Boolean,
 * String, Float, Long). The typed put/get pairs do the same for a type known at compile time.
 * Every write goes through an editor and commit(). Reading a key with a type other than the one it
 * was stored with makes SharedPreferences throw ClassCastException.
 */
package com.dangdang.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public final class PreferenceUtils {
	/**
	 * The branch is chosen from the simple class name, so a Double such as 1.5 (name "Double")
	 * matches no branch; commit() still runs but stores nothing. A null object throws
	 * NullPointerException at getClass().
	 */
	public static void saveData(Context context, String key, Object object) {
		String type = object.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(
				"dangdang", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}
		// commit() writes to disk on the calling thread before it returns, unlike apply(), so
		// UI-thread callers block for the write.
		editor.commit();
	}

	/**
	 * The default picks both the getter and the fallback. For example, getData(ctx, "k", 0) calls
	 * getInt and returns an Integer typed as Object, which the caller must cast. A null default
	 * throws NullPointerException at getClass().
	 */
	public static Object getData(Context context, String key, Object defObject) {
		String type = defObject.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(
				"dangdang", Context.MODE_PRIVATE);
		if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer) defObject);
		} else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean) defObject);
		} else if ("String".equals(type)) {
			return sp.getString(key, (String) defObject);
		} else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float) defObject);
		} else if ("Long".equals(type)) {
			return sp.getLong(key, (Long) defObject);
		}

		// Only reached when the default is not one of the five handled types; the caller then gets
		// null instead of its default.
		return null;
	}

	/**
	 * The typed setters share saveData's file and commit path without any runtime type dispatch.
	 */
	public static void putInt(Context context, String key, int value) {
		final SharedPreferences prefs = context.getSharedPreferences("dangdang", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"dangdang", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void putString(Context context, String key, String value) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"dangdang", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void putFloat(Context context, String key, float value) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"dangdang", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	public static void putLong(Context context, String key, long value) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"dangdang", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * The typed getters return defValue when the key is absent.
	 */
	public static int getInt(Context context, String key, int defValue) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"dangdang", Context.MODE_PRIVATE);
		return prefs.getInt(key, defValue);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"dangdang", Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defValue);
	}

	/**
	 * If defValue is null, a missing key yields null.
	 */
	public static String getString(Context context, String key, String defValue) {
		final SharedPreferences prefs = context.getSharedPreferences("dangdang", Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}
	public static float getFloat(Context context, String key, float defValue) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"dangdang", Context.MODE_PRIVATE);
		return prefs.getFloat(key, defValue);
	}
	
	public static long getLong(Context context, String key, long defValue) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"dangdang", Context.MODE_PRIVATE);
		return prefs.getLong(key, defValue);
	}
}
