/*
 * Pull-to-refresh wrapper around an AbsListView. The list sits in a FrameLayout holder that also
 * carries the empty view. The wrapper registers itself as the list's scroll listener and passes
 * events on to one set through setOnScrollListener. Pulling down is allowed only when the first
 * row is fully shown at the top, and pulling up only when the last row's bottom is inside the
 * list; an empty list counts as both.
 */
package com.dangdang.zframework.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 包着列表（AbsListView）的下拉刷新视图：列表在顶部或底部时才可拉动
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> implements
		OnScrollListener {

	private OnScrollListener mOnScrollListener;
	private View mEmptyView;
	private FrameLayout mRefreshableViewHolder;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		// Registered after super has created mRefreshableView through createRefreshableView; this
		// wrapper's own setOnScrollListener only stores the outer listener.
		mRefreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, int mode) {
		super(context, mode);
		mRefreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(this);
	}

	public abstract ContextMenuInfo getContextMenuInfo();

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (null != mOnScrollListener) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (null != mOnScrollListener) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 列表为空时显示的视图，放在列表上面
	 */
	public final void setEmptyView(View newEmptyView) {
		if (null != mEmptyView) {
			// The previous empty view is taken out of the holder first, so only the newest one
			// stays.
			mRefreshableViewHolder.removeView(mEmptyView);
		}
		if (null != newEmptyView) {
			ViewParent newEmptyViewParent = newEmptyView.getParent();
			// A view can have only one parent, so it is detached from any earlier one before being
			// added.
			if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
				((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
			}
			// Added after the list, the empty view is drawn over it and fills the holder.
			mRefreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// A list that implements EmptyViewMethodAccessor gets the view through
		// setEmptyViewInternal rather than through its own setEmptyView.
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
		} else {
			mRefreshableView.setEmptyView(newEmptyView);
		}
		mEmptyView = newEmptyView;
	}

	/** 另外接收列表滚动的监听者 */
	public final void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void addRefreshableView(Context context, T refreshableView) {
		mRefreshableViewHolder = new FrameLayout(context);
		mRefreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Height 0 with weight 1 makes the holder fill the space left between the header and
		// footer.
		addView(mRefreshableViewHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible();
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isLastItemVisible();
	}

	private boolean isFirstItemVisible() {
		// An empty list is ready for a pull in either direction.
		if (mRefreshableView.getCount() == 0) {
			return true;
		} else if (mRefreshableView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = mRefreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				// Ready only when position 0 is shown as the first child and its top is not above
				// the list's top edge.
				return firstVisibleChild.getTop() >= mRefreshableView.getTop();
			}
		}
		return false;
	}

	private boolean isLastItemVisible() {
		final int count = mRefreshableView.getCount();
		final int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
		if (count == 0) {
			return true;
		} else if (lastVisiblePosition == count - 1) {
			// Child indexes start at the first visible position: with first 15, last 19 and 20
			// rows, the last row is child 4.
			final int childIndex = lastVisiblePosition - mRefreshableView.getFirstVisiblePosition();
			final View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= mRefreshableView.getBottom();
			}
		}
		return false;
	}
}
