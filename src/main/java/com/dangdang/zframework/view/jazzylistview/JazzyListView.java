/*
 * A ListView that animates rows as they scroll into view. Its own scroll listener, set in every
 * constructor, compares the visible range with the one from the previous callback. It then
 * animates each row newly shown at the top or bottom, using the effect chosen by
 * setTransitionEffect. A listener passed to setOnScrollListener is kept and called after that
 * work.
 */
package com.dangdang.zframework.view.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 新出现的列表项带进入动画的 ListView
 */
public class JazzyListView extends ListView {

	/** 不加动画 */
	public static final int STANDARD = 0;
	/** 由小变大 */
	public static final int GROW = 1;
	/** 淡入 */
	public static final int FADE = 12;

	private static final int DURATION = 400;

	private int mTransitionEffect = STANDARD;
	/**
	 * -1 means no range has been recorded yet, so the first scroll callback only stores the range
	 * and animates nothing.
	 */
	private int mFirstVisibleItem = -1;
	private int mLastVisibleItem = -1;
	private OnScrollListener mAdditionalOnScrollListener;

	private final OnScrollListener mScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mAdditionalOnScrollListener != null) {
				mAdditionalOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			onScrollChanged(firstVisibleItem, visibleItemCount);
			if (mAdditionalOnScrollListener != null) {
				mAdditionalOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	public JazzyListView(Context context) {
		super(context);
		// super is called because this class's own setOnScrollListener only stores the listener
		// for forwarding.
		super.setOnScrollListener(mScrollListener);
	}

	public JazzyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(mScrollListener);
	}

	public JazzyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(mScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mAdditionalOnScrollListener = l;
	}

	public void setTransitionEffect(int transitionEffect) {
		mTransitionEffect = transitionEffect;
	}

	private void onScrollChanged(int firstVisibleItem, int visibleItemCount) {
		// For example, first 4 with 9 visible gives last 12.
		int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		if (mTransitionEffect != STANDARD && mFirstVisibleItem != -1 && mLastVisibleItem != -1) {
			// Scrolling up from first 5 to first 3 animates rows 4 and 3, at child indexes 1 and
			// 0, because child indexes count from firstVisibleItem.
			while (firstVisibleItem < mFirstVisibleItem) {
				mFirstVisibleItem--;
				animate(getChildAt(mFirstVisibleItem - firstVisibleItem));
			}
			// Scrolling down from last 10 to last 12, with first now 4, animates rows 11 and 12 at
			// child indexes 7 and 8.
			while (lastVisibleItem > mLastVisibleItem) {
				mLastVisibleItem++;
				animate(getChildAt(mLastVisibleItem - firstVisibleItem));
			}
		}
		mFirstVisibleItem = firstVisibleItem;
		mLastVisibleItem = lastVisibleItem;
	}

	private void animate(View item) {
		// getChildAt returns null when the index has no child, and such rows are skipped.
		if (item == null) {
			return;
		}
		// A running animation on a reused row is cancelled before its start values are set.
		item.animate().cancel();
		if (mTransitionEffect == GROW) {
			item.setPivotX(item.getWidth() / 2f);
			item.setPivotY(item.getHeight() / 2f);
			item.setScaleX(0.01f);
			item.setScaleY(0.01f);
			item.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
		} else {
			item.setAlpha(0f);
			item.animate().alpha(1f).setDuration(DURATION).start();
		}
	}
}
