/*
 * Reuses the ConfirmDialog layout, makes its check box visible right after the base constructor
 * returns, and reports whether the box is ticked.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.view.View;

/**
 * A confirm dialog with a "don't ask again" box under the message.
 */
public class CheckBoxDialog extends ConfirmDialog {

	public CheckBoxDialog(Context context, int style) {
		super(context, style);
		// checkBox has to be set by the time the base constructor returns, or this line throws.
		checkBox.setVisibility(View.VISIBLE);
	}

	/**
	 * Whether the box is ticked.
	 */
	public boolean isSelect() {
		return checkBox.isChecked();
	}
}
