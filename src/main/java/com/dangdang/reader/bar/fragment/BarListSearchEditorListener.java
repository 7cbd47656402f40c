/*
 * Editor-action listener for the bar search box: the keyboard's search action or an Enter key runs
 * BarListFragment.search with true and consumes the event; any other action is left to default
 * handling.
 */
package com.dangdang.reader.bar.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class BarListSearchEditorListener implements  TextView.OnEditorActionListener {
	final BarListFragment fragment;

	BarListSearchEditorListener(BarListFragment theBarListFragment) {
		super();
		this.fragment = theBarListFragment;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			BarListFragment.search(fragment, true);
			return true;
		}
		return false;
	}
}
