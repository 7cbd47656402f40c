/*
 * Wraps a ListView in the pull-to-refresh base the same way. createRefreshableView builds the
 * inner list subclass and keeps it in mListView, and that subclass hands the list's empty-view and
 * context-menu hooks to the wrapper.
 */
package com.dangdang.zframework.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	/**
	 * Null until createRefreshableView runs, which assigns it the list it returns.
	 */
	protected ListView mListView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ContextMenuInfo getContextMenuInfo() {
		return ((InternalListView) getRefreshableView()).getContextMenuInfo();
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		mListView = new InternalListView(context, attrs);
		// android.R.id.list replaces any id set by the attributes.
		mListView.setId(android.R.id.list);
		return mListView;
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Sends the empty view to the wrapper. setEmptyViewInternal is the route to ListView's
			// own method.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public ContextMenuInfo getContextMenuInfo() {
			// Widens View's protected method to public, so the wrapper's getContextMenuInfo can
			// reach it through its cast.
			return super.getContextMenuInfo();
		}
	}
}
