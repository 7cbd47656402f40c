/*
 * Shows the fragment's clearView while the phone field has text and hides it with INVISIBLE when
 * the field is empty, so the layout keeps its space. Only afterTextChanged does anything.
 */
package com.dangdang.reader.personal.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 监听输入框的输入
 */
final class RegistPhoneTextWatcher implements TextWatcher {
	final RegistPhoneFragment fragment;

	RegistPhoneTextWatcher(RegistPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if (editable.toString().length() > 0) {
			fragment.clearView.setVisibility(View.VISIBLE);
		} else {
			fragment.clearView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
