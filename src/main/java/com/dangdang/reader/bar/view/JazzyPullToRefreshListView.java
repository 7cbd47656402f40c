/*
 * A pull-to-refresh list whose inner list is a MoreJazzyListView, with custom pull layouts, an
 * optional load-more footer, an end-of-list footer and an optional float view shown by scroll
 * position. The inner list reports scroll events back to this class. It triggers load-more when
 * scrolling stops at the last row and passes events on to an optional ScrollListener. changeMode
 * selects the behavior: modes 2 and 3 enable load-more, and the loading flag stays set until
 * onRefreshComplete clears it.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MoreJazzyListView;
import com.dangdang.reader.view.PullDownLoadingLayout;
import com.dangdang.reader.view.PullRefreshLoadingLayout;
import com.dangdang.zframework.view.DDTextView;
import com.dangdang.zframework.view.pulltorefresh.LoadingLayout;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshListView;

public class JazzyPullToRefreshListView extends PullToRefreshListView {
	private boolean floatViewEnabled;
	/**
	 * Pixel line in the list's coordinates; once the first row's bottom is at or above it, the
	 * float view appears.
	 */
	private int floatViewTop;
	private View floatView;
	private ScrollListener scrollListener;
	private View loadMoreLayout;
	private ProgressBar footerProgressBar;
	private TextView loadMoreText;

	public JazzyPullToRefreshListView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor lets the list scroll while refreshing; the single-argument constructor
	 * keeps the base setting.
	 */
	public JazzyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisableScrollingWhileRefreshing(false);
	}
	
	@Override
	protected LoadingLayout getDownLoadingLayout(Context context) {
		// The pull-down layout gets empty labels.
		return new PullDownLoadingLayout(context, 1, "", "", "");
	}
	
	@Override
	protected LoadingLayout getUpLoadingLayout(Context context) {
		String pullLabel = context
				.getString(R.string.pull_up_to_refresh_pull_label);
		String releaseLabel = context
				.getString(R.string.pull_up_to_refresh_release_label);
		String refreshingLabel = context
				.getString(R.string.pull_to_refresh_refreshing_label);
		return new PullRefreshLoadingLayout(context, 2, releaseLabel, pullLabel,
				refreshingLabel);
	}
	
	
	private TextView finishView = null;  // 到底提示
	
	/**
	 * Builds the end-of-list footer once, from the application context, and reuses it. The footer
	 * is added only when the list holds exactly one footer view at the time of the call.
	 */
	public void showFinish()
	{
	    if (finishView == null)
	    {
    	    Context context = DDApplication.getApplication().getApplicationContext();
    	    
    	    finishView = new DDTextView(context);
    	    finishView.setBackgroundColor(Color.WHITE);
    	    finishView.setText(R.string.listview_footer_loaded);
    	    finishView.setTextColor(Utils.getColorResource(context, R.color.c));
    	    finishView.setGravity(Gravity.CENTER);
    	    finishView.setHeight(Utils.dip2px(context, 40));
	    }
	    
	    if (mListView.getFooterViewsCount() == 1)
	        mListView.addFooterView(finishView, null, false);
	}
	
	/**
	 * Removes the end-of-list footer but keeps the view for a later showFinish.
	 */
	public void hideFinish()
	{
	    if (mListView != null && finishView != null)
	    {
	        mListView.removeFooterView(finishView);
	    }

	}

	private View loadMoreFooter;
	/**
	 * Starts at 1, which is neither 2 nor 3, so load-more stays off until changeMode is called.
	 */
	private int mode=1;
	/**
	 * true inflates and attaches the footer once, with its loading row hidden. false detaches it
	 * and drops the reference, so the next enable inflates a fresh one.
	 */
	private void toggleLoadMoreFooter(boolean toggle){
		if(toggle){
			if(loadMoreFooter==null){
				loadMoreFooter = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.more_list_footer, null);
				loadMoreFooter.setBackgroundColor(Color.WHITE);
				loadMoreLayout = loadMoreFooter.findViewById(R.id.load_more_layout);
				footerProgressBar = (ProgressBar) loadMoreLayout
						.findViewById(R.id.load_more_progress);
				loadMoreText = (TextView) loadMoreLayout
						.findViewById(R.id.load_more);
				loadMoreLayout.setVisibility(View.GONE);
	            mListView.addFooterView(loadMoreFooter,null,false);
			}
		}else{
			if(loadMoreFooter!=null){
				mListView.removeFooterView(loadMoreFooter);
				loadMoreFooter=null;
			}
		}
	}
	
	/**
	 * Stops onPullUpRefresh from firing again while a request is pending.
	 */
	private boolean loadingMore=false;
	
	@Override
	public void onRefreshComplete(){
		super.onRefreshComplete();
		loadingMore=false;
		if (loadMoreLayout != null)
		    loadMoreLayout.setVisibility(View.GONE);		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more is checked only when scrolling comes to rest, and the external listener
		// likewise hears only the idle state.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The count includes header and footer views, so the last position is the final row of
			// the whole list, footers included.
			int lastVisiblePosition = mListView.getLastVisiblePosition();
			final int itemCount = mListView.getCount();
			// 模式 2、3 下滑到底时加载更多
			if (lastVisiblePosition == itemCount - 1 && itemCount > 0
					&& (mode == 3 || mode == 2)) {
				if (onRefreshListener != null) {
					if (loadingMore == false) {
						loadingMore = true;
						if (loadMoreFooter!=null) {
							loadMoreLayout.setVisibility(View.VISIBLE);
							loadMoreText
									.setText(R.string.listview_footer_loading);
							footerProgressBar.setVisibility(View.VISIBLE);	
						}
						onRefreshListener.onPullUpRefresh();
					}
				}
			}
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
		}
	}
	
	/**
	 * Forwards to the external listener before the base class, then toggles the float view. On the
	 * first row, the view shows when that row's bottom is at or above floatViewTop: with
	 * floatViewTop 200, a bottom of 150 shows it and 250 hides it. Past the first row, the view
	 * always shows.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (scrollListener != null)
        {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        if (floatViewEnabled && floatView != null)
        {
            if (firstVisibleItem == 0)
            {
                View v = view.getChildAt(0);
                if (v != null)
                {
                    int bottom = v.getBottom();
                    if (bottom <= floatViewTop)
                        floatView.setVisibility(View.VISIBLE);
                    else
                        floatView.setVisibility(View.GONE);
                }
                else
                    
                    floatView.setVisibility(View.GONE);
            }
            else
            {
                if (floatView.getVisibility() != View.VISIBLE)
                    floatView.setVisibility(View.VISIBLE);
            }
        }
    }

	/**
	 * Sets the listener that pull down and pull up (or the load-more footer) call.
	 */
	public void init(OnRefreshListener refreshListener) {
		setOnRefreshListener(refreshListener);
	}

	/**
	 * The refresh mode as the screens name it; the same as changeMode.
	 */
	public void setRefreshMode(int mode) {
		changeMode(mode);
	}

	/**
	 * Stores the mode for the scroll check. Only mode 2 reaches the base class, passed on as mode
	 * 4; other values are kept here only. Modes 2 and 3 attach the load-more footer, and any other
	 * mode removes it.
	 */
	@Override
	public void changeMode(int mode) {
		this.mode=mode;
		if(mode == 2)
			super.changeMode(4);
		if(mode == 2 || mode == 3)
			toggleLoadMoreFooter(true);
		else
			toggleLoadMoreFooter(false);
	}
	
    public void setScrollListener(ScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }
    
    public interface ScrollListener {
    	
    	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    	
    	public void onScrollStateChanged(AbsListView view, int scrollState);

    }

	/**
	 * Registers this view as the inner list's scroll listener, which is how onScroll and
	 * onScrollStateChanged receive events. Dividers, cache hint, fading edge and overscroll are
	 * all turned off.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		mListView = new MoreJazzyListView(context);
		mListView.setCacheColorHint(0);
		mListView.setDivider(null);
		mListView.setOnScrollListener(this);
		mListView.setVerticalFadingEdgeEnabled(false);
		
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		return mListView;
	}

	/*
	 * 动态设置悬浮头
	 */
	public void addFloatView(boolean enabled, int top, View floatView)
	{
		// Disabling drops the view reference and leaves the view's visibility as it was. Enabling
		// stores the view and the threshold that onScroll uses.
		floatViewEnabled = enabled;
		if (!floatViewEnabled)
		{
		    this.floatView = null;
		}
		else
		{
	        this.floatView = floatView;
	        floatViewTop = top;
		}
	}
}
