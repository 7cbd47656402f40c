/*
 * Shows the given clear button while the field has text and hides it with INVISIBLE when the field
 * is empty, so the button keeps its space in the layout. Only afterTextChanged does anything; the
 * other two callbacks are empty.
 */
package com.dangdang.reader.personal.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框的事件监听类
 */
final class RegistMailTextWatcher implements TextWatcher {
	final RegistMailFragment fragment;
	final View clearButton;

	RegistMailTextWatcher(RegistMailFragment fragment, View clearButton) {
		this.fragment = fragment;
		this.clearButton = clearButton;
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
