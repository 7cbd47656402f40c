package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.EditText;

final class RegistRandomClearListener implements View.OnClickListener {
	final RegistRandomFragment fragment;
	final EditText editText;
	final boolean resetOnClear;

	RegistRandomClearListener(RegistRandomFragment fragment, EditText edit) {
		this.fragment = fragment;
		editText = edit;
		// Always true here, so every clear also unselects the cells and reloads the random code.
		resetOnClear = true;
	}

	@Override
	public final void onClick(View view) {
		editText.setText("");
		if (resetOnClear) {
			RegistRandomFragment.resetCodes(fragment);
			fragment.loadRandomCode();
		}
	}
}
