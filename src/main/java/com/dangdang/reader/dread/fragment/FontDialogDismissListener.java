/*
 * Click handler that only closes the fragment's font dialog.
 */
package com.dangdang.reader.dread.fragment;

import android.view.View;

final class FontDialogDismissListener implements View.OnClickListener {
	final MyFontsFragment fragment;

	FontDialogDismissListener(MyFontsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.fontDialog.dismiss();
	}
}
