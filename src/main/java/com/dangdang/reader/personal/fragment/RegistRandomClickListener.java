/*
 * Each code cell gets its own listener holding its position. A click passes that position to
 * RegistRandomFragment.toggleCode.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

final class RegistRandomClickListener implements View.OnClickListener {

	final RegistRandomFragment fragment;
	final int position;

	RegistRandomClickListener(RegistRandomFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		RegistRandomFragment.toggleCode(fragment, position);
	}
}
