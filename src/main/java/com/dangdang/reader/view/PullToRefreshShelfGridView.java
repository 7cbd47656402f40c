/*
 * Puts a ShelfGridView into the pull-to-refresh base. createRefreshableView builds the grid and
 * keeps it in refreshableView, which resetIndex relies on. The down pull uses
 * PullDownLoadingLayout with empty labels, so its prompt is blank. The up pull uses
 * PullRefreshLoadingLayout with labels from string resources. Both constructors install the same
 * scroll listener.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;

import com.dangdang.reader.R;
import com.dangdang.zframework.view.pulltorefresh.LoadingLayout;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshAdapterViewBase;

/**
 * The shelf grid with pull-to-refresh and the app's loading layouts. The grid is told whether
 * scrolling is idle.
 */
public class PullToRefreshShelfGridView extends PullToRefreshAdapterViewBase<ShelfGridView> {

	ShelfGridView refreshableView;

	public PullToRefreshShelfGridView(Context context) {
		super(context);
		setOnScrollListener(new ShelfScrollListener(this));
	}

	public PullToRefreshShelfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new ShelfScrollListener(this));
	}

	/**
	 * Back to the first row.
	 */
	public void resetIndex() {
		refreshableView.setSelection(0);
	}

	@Override
	protected ShelfGridView createRefreshableView(Context context, AttributeSet attrs) {
		refreshableView = new ShelfGridView(context, attrs);
		// android.R.id.list is the platform's standard id for a list.
		refreshableView.setId(android.R.id.list);
		return refreshableView;
	}

	@Override
	protected LoadingLayout getDownLoadingLayout(Context context) {
		return new PullDownLoadingLayout(context, 1, "", "", "");
	}

	@Override
	protected LoadingLayout getUpLoadingLayout(Context context) {
		return new PullRefreshLoadingLayout(context, 2, context.getString(R.string.pull_up_to_refresh_release_label),
				context.getString(R.string.pull_up_to_refresh_pull_label),
				context.getString(R.string.pull_to_refresh_refreshing_label));
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// Long-press menus get no extra information about the touched cell.
		return null;
	}
}
