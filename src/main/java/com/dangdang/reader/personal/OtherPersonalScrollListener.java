/*
 * Fades in the background of OtherPersonalActivity's title bar as the list scrolls, deriving its
 * alpha from the header's top position on every scroll callback.
 */
package com.dangdang.reader.personal;

import android.widget.AbsListView;

import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.UiUtil;

final class OtherPersonalScrollListener implements MyPullToRefreshListView.IScrollListener {
    //region Final Fields
    final OtherPersonalActivity activity;
    //endregion

    //region Constructors
    OtherPersonalScrollListener(OtherPersonalActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region Listener Methods
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        float range = UiUtil.dip2px(this.activity.context, 160);
        // alpha = (160 - header top) / range * 255, capped at 255; with range 320 px and top 0
        // this gives 127.5, truncated to 127.
        int alpha = (int) ((160 - this.activity.header.getTop()) / range * 255);
        alpha = (alpha > 255) ? 255 : alpha;
        this.activity.alphaTitleView.getBackground().setAlpha(alpha);
    }
    //endregion
}
