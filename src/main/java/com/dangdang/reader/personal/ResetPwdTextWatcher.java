/*
 * Shows ResetPwdActivity's clear button whenever the watched password field holds text and hides
 * it when the field is empty.
 */
package com.dangdang.reader.personal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 密码监听
 */
final class ResetPwdTextWatcher implements TextWatcher {

	final ResetPwdActivity activity;

	ResetPwdTextWatcher(ResetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();

		if (text.length() > 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space reserved in the layout while it
			// is hidden.
			activity.clearButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
