/*
 * Shows the fragment's clearButton while the field has text and hides it with INVISIBLE when the
 * field is empty. Only afterTextChanged does anything; the other callbacks are empty.
 */
package com.dangdang.reader.personal.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class RegistSmsTextWatcher implements TextWatcher {
	final RegistSmsFragment fragment;

	RegistSmsTextWatcher(RegistSmsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (editable.toString().length() > 0) {
			fragment.clearButton.setVisibility(View.VISIBLE);
		} else {
			fragment.clearButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence cs, int i, int j, int k) {
	}

	@Override
	public void onTextChanged(CharSequence cs, int i, int j, int k) {
	}
}
