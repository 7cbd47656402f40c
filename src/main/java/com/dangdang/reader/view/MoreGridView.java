/*
 * A grid with a "load more" footer. initFooter inflates the footer, hides its loading section and
 * installs MoreGridScrollListener. startLoadMore shows the loading state and calls the listener's
 * onLoadMore. The owner then reports the outcome through onLoadComplete or onLoadFailed, which
 * hide the progress bar, set the footer text and forward the call to the listener. The draw,
 * layout and touch overrides log exceptions instead of letting them crash. loadListener must be
 * set before any load, because these methods call it without a null check.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.zframework.log.LogM;

public class MoreGridView extends GridViewWithFooter
{
    View loadMoreLayout;
    ProgressBar loadProgress;
    TextView loadText;
    OnLoadListener loadListener;
    private View bottomView;
    /**
     * When this is null or empty, onLoadComplete shows the default loaded string.
     */
    private String loadCompleteText;
    private AbsListView.OnScrollListener scrollListener;

    // Shows the loading footer and asks the listener for more data.
    static void startLoadMore(MoreGridView view)
    {
        view.loadMoreLayout.setVisibility(View.VISIBLE);
        view.loadText.setText(R.string.listview_footer_loading);
        view.loadProgress.setVisibility(View.VISIBLE);
        view.loadListener.onLoadMore();
    }

    public MoreGridView(Context context)
    {
        super(context);
        initFooter(context);
    }

    public MoreGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initFooter(context);
    }

    public AbsListView.OnScrollListener getOnScrollListener() {
		return scrollListener;
	}
    
    private void initFooter(Context ctx)
    {
    	// The listener is kept in a field so getOnScrollListener can return it.
    	scrollListener = new MoreGridScrollListener(this);
    	setOnScrollListener(scrollListener);

        View moreFooter = LayoutInflater.from(ctx).inflate(R.layout.more_list_footer, null);
        bottomView = moreFooter.findViewById(R.id.bottom);
        loadMoreLayout = moreFooter.findViewById(R.id.load_more_layout);
        loadProgress = (ProgressBar) loadMoreLayout.findViewById(R.id.load_more_progress);
        loadText = (TextView) loadMoreLayout.findViewById(R.id.load_more);

        // The loading section stays hidden until the first load; bottomView is shown or hidden
        // separately through setBottomVisible.
        loadMoreLayout.setVisibility(View.GONE);

        // The footer is added with no data and as not selectable, so it cannot be picked like a
        // grid item.
        this.addFooterView(moreFooter, null, false);
    }

    public void setOnLoadListener(OnLoadListener loadListener)
    {
        this.loadListener = loadListener;
    }

    public void setBottomVisible(boolean visible) {
		if(visible) {
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
		}
	}
    
    public void setLoadCompleteText(String loadCompleteText) {
		this.loadCompleteText = loadCompleteText;
	}

    public void setLoadCompleteText(int id) {
		// An unknown id throws and is printed, and the previous text is kept.
		try {
			setLoadCompleteText(getResources().getString(id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void onLoadFailed()
    {
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadProgress.setVisibility(View.GONE);
        loadText.setText(R.string.listview_footer_load_fail);
        loadListener.onLoadFailed();
    }

    public void onLoadComplete()
    {
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadProgress.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(loadCompleteText)) {
			loadText.setText(loadCompleteText);
		} else {
			loadText.setText(R.string.listview_footer_loaded);
		}
        loadListener.onLoadComplete();
    }

    @Override
	protected void dispatchDraw(Canvas canvas) {
		// StackOverflowError is an Error, not an Exception, so it needs its own catch to be
		// logged.
		try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
			LogM.e(e.toString());
		} catch (StackOverflowError e) {
			LogM.e(e.toString());
		}
	}
    
	@Override
	protected void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (Exception e) {
			// On a layout failure, notifying the adapter requests a fresh layout. If notifying
			// fails as well, the original exception is logged.
			try {
				final ListAdapter adapter = getAdapter();
				if (adapter != null && (adapter instanceof BaseAdapter)) {
					((BaseAdapter) adapter).notifyDataSetChanged();
				}
			} catch (Exception ex) {
				LogM.e(e.toString());
			}
		}
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			LogM.e(e.toString());
		} catch (OutOfMemoryError e) {
            LogM.e(e.toString());
        }
		// Reached only after a failure; returning true marks the event as consumed.
		return true;
	}
   

    /**
     * Implemented by the grid's owner. onLoadMore is called from startLoadMore, and the other two
     * callbacks are called from onLoadComplete and onLoadFailed.
     */
    public interface OnLoadListener
    {
        void onLoadMore();

        void onLoadComplete();

        void onLoadFailed();

        boolean isFinished();
    }
}
