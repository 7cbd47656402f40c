/*
 * A pull-to-refresh container whose refreshable view is a plain RelativeLayout; whether a pull may
 * start depends on other views registered through setList or setView. setList records a list and
 * the content view and clears any scroll view, while setView records the content view and keeps
 * the first argument only when it is a ScrollView. Both readiness checks catch any exception and
 * return false, so a null field simply blocks the pull. Only the pull-down layout is overridden
 * here.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dangdang.reader.R;
import com.dangdang.zframework.view.pulltorefresh.LoadingLayout;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

public class PullToRefreshRelativeLayout
        extends PullToRefreshBase
{

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs)
    {
        RelativeLayout view = new RelativeLayout(context, attrs);
        // Fixed id given to the RelativeLayout that holds the content.
        view.setId(R.id.linearlayout);
        return view;
    }

    public PullToRefreshRelativeLayout(Context context)
    {
        super(context);
    }

    public PullToRefreshRelativeLayout(Context context, int mode, ViewGroup content)
    {
        super(context, mode, content);
    }

    public PullToRefreshRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void init(PullToRefreshBase.OnRefreshListener onRefreshListener)
    {
        setOnRefreshListener(onRefreshListener);
    }

    @Override
    protected LoadingLayout getDownLoadingLayout(Context context)
    {
        return new PullDownLoadingLayout(context, 1, "", "", "");
    }

    private ScrollView scrollView;
    private View contentView;

    private AbsListView listView;

    @Override
    protected boolean isReadyForPullDown()
    {
        boolean result = false;
        try
        {
            // Because && binds tighter than ||, this is ready either when a scroll view is set and
            // the content view's top is 0, or when the list is empty or at its very top and the
            // content view's top is 0. For example, first visible position 0 with a first child
            // top of -12 is not ready.
            if (scrollView != null && contentView.getTop() == 0
                || (listView.getCount() == 0
                    || listView.getFirstVisiblePosition() == 0
                    && listView.getChildAt(0).getTop() == 0)
                && contentView.getTop() == 0)
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a null list before setList, leaves result false.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected boolean isReadyForPullUp()
    {
        boolean result = false;
        try
        {
            final int count = listView.getCount();
            final int lastVisiblePosition = listView.getLastVisiblePosition();
            boolean isReadyForPullUp = false;
            if (count == 0)
            {
                // If the ListView is empty, we can pull up
                isReadyForPullUp = true;

            }
            else if (lastVisiblePosition == count - 1)
            {
                // It's the last item, so we're definitely at the bottom
                final int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
                // Maps the adapter position to an index among the visible children, e.g. first
                // visible 10 and last 14 give child 4.
                final View lastVisibleChild = listView.getChildAt(childIndex);
                if (lastVisibleChild != null)
                {
                    // Ready only when the last child's bottom does not exceed the list's bottom,
                    // e.g. 800 against 800 is ready but 830 is not.
                    isReadyForPullUp = lastVisibleChild.getBottom() <= listView.getBottom();
                }
            }
            // Pull-up must also be enabled in the base class.
            result = isReadyForPullUp && isPullUpToRefreshEnabled();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public void setList(AbsListView listView, View contentView)
    {
        this.listView = listView;
        this.contentView = contentView;
        // With no scroll view, the pull-down check depends on the list branch.
        this.scrollView = null;
    }

    /**
     * The second argument becomes contentView; the first is kept only when it is a ScrollView, and
     * otherwise any earlier scrollView stays set.
     */
    public void setView(View contentView, View view)
    {
        this.contentView = view;
        if (contentView instanceof ScrollView)
        {
            this.scrollView = (ScrollView)contentView;
        }
    }

}
