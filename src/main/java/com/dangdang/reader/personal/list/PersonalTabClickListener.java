/*
 * Maps a click on one of three tab views to an index passed to PersonalBaseFragment.access$3000:
 * shelf gives 0, first page 1 and manage 2.
 */
package com.dangdang.reader.personal.list;

import android.view.View;

import com.dangdang.reader.R;

final class PersonalTabClickListener implements View.OnClickListener {

	private final PersonalBaseFragment fragment;

	PersonalTabClickListener(PersonalBaseFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.shelf:
			PersonalBaseFragment.access$3000(fragment, 0);
			break;

		case R.id.first_page:
			PersonalBaseFragment.access$3000(fragment, 1);
			break;

		case R.id.manage:
			PersonalBaseFragment.access$3000(fragment, 2);
			break;

		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

}
