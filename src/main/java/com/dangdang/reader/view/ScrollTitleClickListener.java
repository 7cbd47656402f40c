/*
 * Handles taps on ScrollTitleView items. It ignores taps while the scroller is running or clicks
 * are disabled, selects the tapped index, and posts that index to selectionHandler as message 0
 * after 310 ms.
 */
package com.dangdang.reader.view;

import android.os.Message;
import android.view.View;

final class ScrollTitleClickListener implements android.view.View.OnClickListener {
	final ScrollTitleView	scrollTitleView;

	ScrollTitleClickListener(ScrollTitleView scrollTitleView) {
		this.scrollTitleView = scrollTitleView;
	}

	@Override
	public final void onClick(View v) {
		if (!scrollTitleView.scroller.isScrollerFinished()||!scrollTitleView.clickEnabled)
			return;
		// The tapped view's tag must hold its Integer index. A missing or non-Integer tag throws
		// here.
		int index = (Integer) v.getTag();
		scrollTitleView.setSelection(index);
		Message message = scrollTitleView.selectionHandler.obtainMessage(0);
		message.arg1 = index;
		scrollTitleView.selectionHandler.sendMessageDelayed(message, 310);
		scrollTitleView.scroller.cancelDelayScrollerTitleBarRunnable();
	}
}
