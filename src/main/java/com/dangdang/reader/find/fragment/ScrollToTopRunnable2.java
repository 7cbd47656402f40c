/*
 * Jumps the attention list to its first row and re-posts itself on the given handler every 200 ms
 * until the first visible position is 0.
 */
package com.dangdang.reader.find.fragment;

import android.os.Handler;

final class ScrollToTopRunnable2 implements Runnable
{
	final CommunityAttenFragment fragment;
	final Handler                handler;

	ScrollToTopRunnable2(CommunityAttenFragment fragment, Handler handler)
	{
	    this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		if (fragment.listView.getFirstVisiblePosition() > 0)
		{
		    fragment.listView.setSelection(0);
			handler.postDelayed(this, 200);
		}
	}
}
