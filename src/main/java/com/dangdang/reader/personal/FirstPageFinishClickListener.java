/*
 * A click closes the first page and reports RESULT_OK to whichever activity started it for a
 * result.
 */
package com.dangdang.reader.personal;

import android.app.Activity;
import android.view.View;

final class FirstPageFinishClickListener implements View.OnClickListener {
	final FirstPageActivity activity;

	FirstPageFinishClickListener(FirstPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
