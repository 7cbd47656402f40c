/*
 * A pull-to-refresh wrapper around a MoreGridView that it creates itself as the inner
 * FooterGridView. createRefreshableView installs the grid's own scroll listener on the wrapper and
 * gives the grid a fixed id. Its loading layouts match the other pull-to-refresh views in this
 * package. FooterGridView sends setEmptyView to the wrapper, which can then call
 * setEmptyViewInternal to set the empty view on the grid itself.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.view.pulltorefresh.EmptyViewMethodAccessor;
import com.dangdang.zframework.view.pulltorefresh.LoadingLayout;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshAdapterViewBase;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

public class MyPullToRefreshGridViewWithFooter extends PullToRefreshAdapterViewBase<MoreGridView> {
	@Override
	protected MoreGridView createRefreshableView(Context context, AttributeSet attrs) {
		MoreGridView gridView = new FooterGridView(context, attrs);
		// The grid's listener is registered on the wrapper, so scroll events reach the grid
		// through the wrapper.
		setOnScrollListener(gridView.getOnScrollListener());
		gridView.setId(R.id.gridview);
		return gridView;
	}

	public MyPullToRefreshGridViewWithFooter(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPullToRefreshGridViewWithFooter(Context context) {
		super(context);
	}

	public MyPullToRefreshGridViewWithFooter(Context context, int mode) {
		super(context, mode);
	}

	/**
	 * Only sets the refresh listener; there is nothing else to prepare.
	 */
	public void init(PullToRefreshBase.OnRefreshListener onRefreshListener) {
		setOnRefreshListener(onRefreshListener);
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// Returns null, so this view supplies no context menu info.
		return null;
	}

	final class FooterGridView extends MoreGridView implements EmptyViewMethodAccessor {
		public FooterGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public final void setEmptyView(View view) {
			// Redirects to the wrapper, so the wrapper decides how the empty view is shown.
			MyPullToRefreshGridViewWithFooter.this.setEmptyView(view);
		}

		@Override
		public final void setEmptyViewInternal(View emptyView) {
			// Calls the grid superclass directly; calling setEmptyView here would go back to the
			// wrapper again.
			super.setEmptyView(emptyView);
		}
	}

    @Override
    protected LoadingLayout getDownLoadingLayout(Context context)
    {
        return new PullDownLoadingLayout(context,1,"","","");
    }

    @Override
    protected LoadingLayout getUpLoadingLayout(Context context)
    {
        return new PullRefreshLoadingLayout(context,2, context.getString(R.string.pull_up_to_refresh_release_label),context.getString(R.string.pull_up_to_refresh_pull_label), context.getString(R.string.pull_to_refresh_refreshing_label));
    }

}
