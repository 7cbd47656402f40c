/*
 * Converts between dp and pixels using the display density, shows toasts, and hides or shows the
 * soft keyboard. The toast overloads all go through the three-argument one, which ignores a null
 * context or message and builds the toast on the application context.
 */
package com.dangdang.zframework.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 界面相关的工具
 */
public class UiUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest value: 3 dp at density 1.5 is 4.5 px,
		// which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 45 px at density 3.0 gives 15 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		if (context == null) {
			return;
		}
		// getString would fail on a null context, so the check must come before it.
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, int duration) {
		if (context == null || msg == null) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), msg, duration).show();
	}

	/** 隐藏 Activity 当前焦点上的软键盘 */
	public static void hideInput(Context context) {
		// Only an Activity has a current focus to ask about, so any other context does nothing.
		if (!(context instanceof Activity)) {
			return;
		}
		// With no focused view there is no window token to pass, so nothing is hidden.
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showSoftInput(EditText editText) {
		// Takes focus first, because the keyboard attaches to the focused view; SHOW_IMPLICIT lets
		// the system decline when the user did not ask for input.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
