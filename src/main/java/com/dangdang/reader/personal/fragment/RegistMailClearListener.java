package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.EditText;

/**
 * 清空输入框的事件处理
 * 
 */
final class RegistMailClearListener implements View.OnClickListener {
	final RegistMailFragment fragment;
	final EditText editText;
	/**
	 * When true, clearing the field also unselects the code cells and loads a new random code.
	 */
	final boolean resetOnClear;

	RegistMailClearListener(final RegistMailFragment fragment, EditText ediText, boolean reset) {
		this.fragment = fragment;
		editText = ediText;
		resetOnClear = reset;
	}

	@Override
	public final void onClick(View view) {
		// The field is cleared, and for the code field the cells unselected, before any new code is
		// loaded.
		editText.setText("");
		if (resetOnClear) {
			RegistMailFragment.resetCodes(fragment);
			fragment.loadRandomCode();
		}
	}
}
