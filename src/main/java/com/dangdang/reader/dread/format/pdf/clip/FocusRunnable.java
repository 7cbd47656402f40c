/*
 * Task posted to the view's queue that asks the parent view to focus the given page view when it
 * runs.
 */
package com.dangdang.reader.dread.format.pdf.clip;

import android.view.View;

final class FocusRunnable implements Runnable {

	final BasePdfClipOperateParentView parent;
	final View view;

	FocusRunnable(BasePdfClipOperateParentView parent, View view) {
		this.parent = parent;
		this.view = view;
	}

	@Override
	public final void run() {
		parent.focusView(view);
	}
}
