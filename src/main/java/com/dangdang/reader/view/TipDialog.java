/*
 * Confirm dialog under the name that the tip screens create.
 */
package com.dangdang.reader.view;

import android.content.Context;

/**
 * A tip asking the user to confirm: the confirm dialog under the name the article screen uses.
 */
public class TipDialog extends ConfirmDialog {

	public TipDialog(Context context, int style) {
		super(context, style);
	}
}
