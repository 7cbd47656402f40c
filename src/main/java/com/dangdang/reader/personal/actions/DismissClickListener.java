/*
 * Click listener that dismisses the dialog it was constructed with; MarketCommentHelper attaches
 * it to the dialog's second button.
 */
package com.dangdang.reader.personal.actions;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	private final MarketCommentHelper host;
	private final Dialog dialog;

	DismissClickListener(MarketCommentHelper host, Dialog dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}

}
