/*
 * Switches the completed-activity title bar and its padding view between transparent and solid
 * backgrounds as the list scrolls. The choice depends on how far the header view has moved from
 * the top.
 */
package com.dangdang.reader.readactivity;

import android.widget.AbsListView;

import com.dangdang.reader.R;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.UiUtil;

final class TitleBarScrollListener implements MyPullToRefreshListView.IScrollListener {
	
	private final ReadActivityCompletedActivity activity;
	
	TitleBarScrollListener(ReadActivityCompletedActivity act) {
		activity = act;
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Nothing changes until headerView has been set.
		if (null != activity.headerView) {
			int top = activity.headerView.getTop();
			// The bar stays transparent while the header's top is within 10 dp of zero. For
			// example, where 10 dp is 20 px, a top of -15 keeps it transparent and a top of -40
			// switches to the solid colours.
			if (Math.abs(top) < UiUtil.dip2px(activity.context, 10)){
				activity.titleLayout.setBackgroundResource(R.color.transparent);	
				activity.paddingView.setBackgroundResource(R.color.transparent);
			}
			else{
				activity.titleLayout.setBackgroundResource(R.color.gray_alpha_f5f5f5);
				activity.paddingView.setBackgroundResource(R.color.title_bg);
			}
		}
	}
}
