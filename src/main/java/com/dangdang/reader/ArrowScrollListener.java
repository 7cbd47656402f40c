/*
 * Keeps the grid's scroll-hint arrow in step with the list's position, swapping its drawable only
 * when scrolling stops. The activity's arrowUp flag caches the current direction, so the
 * background is reset only when the direction changes.
 */
package com.dangdang.reader;

import android.widget.AbsListView;

final class ArrowScrollListener implements AbsListView.OnScrollListener {
	final LabelNextActivity activity;
	ArrowScrollListener(LabelNextActivity nextActivity) {
		activity = nextActivity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		int listSize = view.getCount();
		// Only lists with more than six items are handled, and only in the idle state, so
		// positions seen mid-fling never flip the arrow.
		if (listSize > 6 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == listSize
					- 1) {
				if (activity.arrowUp) {
					activity.arrowUp = false;
					activity.findViewById(R.id.grid_arrow).setBackgroundResource(
							R.drawable.item_label_next_jiantou_down);
				}
			} else {
				if (!activity.arrowUp) {
					activity.arrowUp = true;
					activity.findViewById(R.id.grid_arrow).setBackgroundResource(
							R.drawable.item_label_next_jiantou);
				}
			}

		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
