/*
 * A click listener that closes the AddBookDialog it was given, whichever view was tapped.
 */
package com.dangdang.reader.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final AddBookDialog	dialog;

	DismissClickListener(AddBookDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();

	}
};
