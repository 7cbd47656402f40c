/*
 * A scroll view with pull-to-refresh that uses the same headers as the grid variants: a pull-down
 * layout in mode 1 with no text, and a pull-up layout in mode 2 with the release, pull and
 * refreshing strings. The constructors pass straight to PullToRefreshScrollView.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dangdang.reader.R;
import com.dangdang.zframework.view.pulltorefresh.LoadingLayout;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshScrollView;

public class MyPullToRefreshScrollView
        extends PullToRefreshScrollView
{

    @Override
    protected LoadingLayout getDownLoadingLayout(Context context)
    {
        return new PullDownLoadingLayout(context,1,"","","");
    }

    @Override
    protected LoadingLayout getUpLoadingLayout(Context context)
    {
        return new PullRefreshLoadingLayout(context,2,context.getString(R.string.pull_up_to_refresh_release_label), context.getString(R.string.pull_up_to_refresh_pull_label), context.getString(R.string.pull_to_refresh_refreshing_label));
    }

    public MyPullToRefreshScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyPullToRefreshScrollView(Context context)
    {
        super(context);
    }

}
