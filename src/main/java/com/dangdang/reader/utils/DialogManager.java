/*
 * Opens the custom confirm dialog, behaving exactly like CustomDialogHelper.
 */
package com.dangdang.reader.utils;

import android.app.Activity;

/**
 * The custom confirm dialog under the name the shopping cart uses.
 */
public class DialogManager extends CustomDialogHelper {

	public DialogManager(Activity activity) {
		super(activity);
	}
}
