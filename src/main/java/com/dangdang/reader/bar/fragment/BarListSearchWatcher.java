/*
 * Watches the bar search text to toggle the clear button. Only afterTextChanged acts: non-empty
 * text shows the button, and empty text hides it and runs BarListFragment.search with false, so
 * emptying the box also triggers a search.
 */
package com.dangdang.reader.bar.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class BarListSearchWatcher implements TextWatcher {
	final BarListFragment fragment;

	BarListSearchWatcher(BarListFragment theBarListFragment) {
		super();
		this.fragment = theBarListFragment;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if(s.toString().length() > 0) {
			fragment.clearButton.setVisibility(View.VISIBLE);
		} else {
			fragment.clearButton.setVisibility(View.INVISIBLE);
			BarListFragment.search(fragment, false);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
