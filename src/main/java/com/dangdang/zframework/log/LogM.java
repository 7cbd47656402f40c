/*
 * Wraps android.util.Log behind one static switch: every static method and every instance from
 * getLog logs only while isDebug is true, except instance calls with force set. Messages without a
 * tag use the shared TAG.
 */
package com.dangdang.zframework.log;

import android.util.Log;

/**
 * 日志输出，统一的 tag；isDebug 为 false 时不输出
 */
public class LogM {

	public static final String TAG = "LogM";

	/**
	 * Public and static, so one change turns logging on or off for the whole process.
	 */
	public static boolean isDebug = true;

	public static void setDebug(boolean debug) {
		isDebug = debug;
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (isDebug) {
			// String.valueOf turns a null message into the text "null".
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/** 简短的调试日志 */
	public static void l(String msg) {
		d(TAG, msg);
	}

	private final String mTag;

	private LogM(String tag) {
		mTag = tag;
	}

	/** 以类名为 tag 的日志对象 */
	public static LogM getLog(Class<?> clazz) {
		// Returns a new object on each call, tagged with the class's simple name.
		return new LogM(clazz.getSimpleName());
	}

	/** force 为 true 时不论 isDebug 都输出 */
	public void i(boolean force, String msg) {
		if (force || isDebug) {
			Log.i(mTag, String.valueOf(msg));
		}
	}

	public void e(boolean force, String msg) {
		if (force || isDebug) {
			Log.e(mTag, String.valueOf(msg));
		}
	}
}
