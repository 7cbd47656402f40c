/*
 * Shows the given clear button while its field has text and hides it with INVISIBLE when the field
 * is empty, so the button keeps its space in the layout. Only afterTextChanged does anything.
 */
package com.dangdang.reader.personal.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class RegistRandomTextWatcher implements TextWatcher {
	final RegistRandomFragment fragment;
	final View clearButton;

	RegistRandomTextWatcher(RegistRandomFragment fragment, View v) {
		this.fragment = fragment;
		clearButton = v;
	}
	@Override
	public final void afterTextChanged(Editable editable) {
		if (editable.toString().length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public final void beforeTextChanged(CharSequence cs, int i, int j, int k) {
	}
	@Override
	public final void onTextChanged(CharSequence cs, int i, int j, int k) {
	}
}
