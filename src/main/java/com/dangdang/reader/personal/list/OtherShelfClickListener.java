/*
 * Forwards any click to OtherShelfFragment.access$3000 on the fragment it was built with,
 * whichever view was clicked.
 */
package com.dangdang.reader.personal.list;

import android.view.View;

final class OtherShelfClickListener implements View.OnClickListener {

	private final OtherShelfFragment fragment;

	OtherShelfClickListener(OtherShelfFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View v) {
		OtherShelfFragment.access$3000(fragment);
	}

}
