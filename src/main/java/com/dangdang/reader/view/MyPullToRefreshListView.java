/*
 * Adds only constructors to JazzyPullToRefreshListView. IScrollListener declares nothing beyond
 * ScrollListener, so an implementation of it is also a ScrollListener.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dangdang.reader.bar.view.JazzyPullToRefreshListView;

/**
 * The app's pull-to-refresh list (pull down to refresh, load more at the end, an end-of-list
 * footer): the bar's list under the name most screens use.
 */
public class MyPullToRefreshListView extends JazzyPullToRefreshListView {

    /**
     * Told of the list's scrolling.
     */
    public interface IScrollListener extends ScrollListener {
    }

    public MyPullToRefreshListView(Context context) {
        super(context);
    }

    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
