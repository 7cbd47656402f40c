/*
 * Keeps at most one loading dialog, held in a static field. Each show dismisses the previous
 * dialog first, and dismiss closes the current one and forgets it.
 */
package com.dangdang.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dangdang.reader.R;

public class LoadingDialogUtil {

	private static Dialog	currentDialog;

	/**
	 * The dialog defaults to cancelable, with no cancel listener.
	 */
	public static void show(Context context, CharSequence msg) {
		show(context, msg, true);
	}

	public static void show(Context context, CharSequence msg, boolean isCancel) {
		show(context, msg, isCancel, null);
	}

	public static void show(Context context, CharSequence msg, boolean isCancel, DialogInterface.OnCancelListener cancelListener) {
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		currentDialog = new Dialog(context, R.style.base_dialog);
		MyProgressLoadingView view = new MyProgressLoadingView(context);
		currentDialog.setContentView(view.getLoadingView());
		currentDialog.setCancelable(isCancel);
		currentDialog.setOnCancelListener(cancelListener);
		currentDialog.show();
	}

	/**
	 * Does nothing when no dialog is held.
	 */
	public static void dismiss() {
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}
	
	
	
}
