/*
 * A pull-to-refresh grid whose loading headers are replaced by the app's own layouts. The
 * pull-down layout uses mode 1 with no text, and the pull-up layout uses mode 2 with string
 * resources for the release, pull and refreshing labels. The constructors only pass through to
 * PullToRefreshGridView.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dangdang.reader.R;
import com.dangdang.zframework.view.pulltorefresh.LoadingLayout;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshGridView;

public class MyPullToRefreshGridView extends PullToRefreshGridView
{

    @Override
    protected LoadingLayout getDownLoadingLayout(Context context)
    {
        // Three empty labels, so the pull-down header shows no text.
        return new PullDownLoadingLayout(context,1,"","","");
    }

    @Override
    protected LoadingLayout getUpLoadingLayout(Context context)
    {
        return new PullRefreshLoadingLayout(context,2, context.getString(R.string.pull_up_to_refresh_release_label),context.getString(R.string.pull_up_to_refresh_pull_label), context.getString(R.string.pull_to_refresh_refreshing_label));
    }

    public MyPullToRefreshGridView(Context context, int mode)
    {
        super(context, mode);
    }

    public MyPullToRefreshGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyPullToRefreshGridView(Context context)
    {
        super(context);
    }

}
