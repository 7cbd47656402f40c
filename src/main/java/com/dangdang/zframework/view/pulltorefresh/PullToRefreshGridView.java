/*
 * Wraps a GridView in the pull-to-refresh base. createRefreshableView builds the inner GridView
 * subclass, and that subclass lets the wrapper reach the grid's empty-view and context-menu hooks.
 */
package com.dangdang.zframework.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.widget.GridView;

/**
 * 可下拉刷新的 GridView
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new InternalGridView(context, attrs);
		// The grid always ends up with android.R.id.list, whatever id the attributes gave it.
		gv.setId(android.R.id.list);
		return gv;
	}

	@Override
	public ContextMenuInfo getContextMenuInfo() {
		// The cast relies on the grid having come from createRefreshableView above.
		return ((InternalGridView) getRefreshableView()).getContextMenuInfo();
	}

	class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// An empty view set on the grid itself goes to the wrapper instead.
			// setEmptyViewInternal below is the only route to GridView's own setEmptyView.
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public ContextMenuInfo getContextMenuInfo() {
			// getContextMenuInfo is protected in View. This public override is what lets the
			// wrapper, which is not a GridView, call it.
			return super.getContextMenuInfo();
		}
	}
}
