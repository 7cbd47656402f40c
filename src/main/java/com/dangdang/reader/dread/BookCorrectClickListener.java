/*
 * Sends clicks from the common back button, the common menu text or the comment back button to the
 * activity's handleBack; any other view id does nothing.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;

final class BookCorrectClickListener implements View.OnClickListener {
	final BookCorrectActivity activity;

	BookCorrectClickListener(BookCorrectActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		switch (v.getId()) { 
		case R.id.common_back:
		case R.id.common_menu_tv:
		case R.id.read_comment_back:
			activity.handleBack();
			break;
		}
	}
}
