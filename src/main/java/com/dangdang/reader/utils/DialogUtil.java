/*
 * Static helpers that build a CustomDialogHelper for one call and show a dialog with it.
 */
package com.dangdang.reader.utils;

import android.app.Activity;
import android.view.View;

/**
 * Shows the custom dialogs without keeping a helper.
 */
public class DialogUtil {

	/**
	 * The bottom dialog of a user's page: message the user, or stop following.
	 */
	public static void showImBottomDialog(Activity activity, View.OnClickListener bottomButtonListener) {
		// A new helper is made on each call, so nothing is kept between dialogs.
		new CustomDialogHelper(activity).showImBottomDialog(bottomButtonListener);
	}
}
