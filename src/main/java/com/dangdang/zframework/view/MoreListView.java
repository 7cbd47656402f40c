/*
 * A ListView with a footer row that asks OnLoadListener for the next page. The view is its own
 * OnScrollListener and forwards each event to mCustomOnScrollListener first. It calls startLoad
 * when the list stops at the end or, after setNearby, comes within NEARBY_COUNT items of it;
 * startLoad shows the spinner footer and calls onLoad. The caller must then call onLoadComplete or
 * onLoadFailed, which clear mLoading. A failure stops automatic loading until the footer is
 * tapped.
 */
package com.dangdang.zframework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dangdang.zframework.R;

/**
 * 滚到底部时自动加载更多的 ListView，尾部显示加载中、加载失败（点击重试）或已全部加载
 */
public class MoreListView extends ListView implements AbsListView.OnScrollListener {

	/** 加载更多的回调 */
	public interface OnLoadListener {
		void onLoad();

		/** 已全部加载 */
		boolean isFinished();

		/** 暂时不许加载 */
		boolean isForbidLoad();
	}

	/** setNearby 后离底部还有这么多项时就开始加载 */
	private static final int NEARBY_COUNT = 3;

	private OnLoadListener mOnLoadListener;
	private OnScrollListener mCustomOnScrollListener;
	private LinearLayout mFooter;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	/**
	 * mLoading blocks a second onLoad until the current one is reported finished; mLoadFailed
	 * stops scroll-triggered loads until a tap on the footer retries.
	 */
	private boolean mLoading = false;
	private boolean mLoadFailed = false;
	private boolean mBottomVisible = true;
	private boolean mNearby = false;

	public MoreListView(Context context) {
		super(context);
		init(context);
	}

	public MoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mFooter = new LinearLayout(context);
		mFooter.setOrientation(LinearLayout.HORIZONTAL);
		mFooter.setGravity(Gravity.CENTER);
		// Padding and progress size are given in dp and turned into pixels with the screen
		// density; for example, 10 dp at density 2.0 is 20 px.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mFooter.setPadding(padding, padding, padding, padding);
		mFooterProgress = new ProgressBar(context);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		mFooter.addView(mFooterProgress, new LinearLayout.LayoutParams(size, size));
		mFooterText = new TextView(context);
		mFooterText.setPadding(padding, 0, 0, 0);
		mFooter.addView(mFooterText);
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the footer only retry after a failure; while loading or when all is
				// loaded they do nothing.
				if (mLoadFailed) {
					startLoad();
				}
			}
		});
		// Added in the constructor, before any adapter can be set, as a footer that cannot be
		// selected.
		addFooterView(mFooter, null, false);
		// super is used to register this class as the list's scroll listener; other listeners go
		// through setCustomOnScrollListener.
		super.setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/** 另外接收滚动事件的监听者 */
	public void setCustomOnScrollListener(OnScrollListener listener) {
		mCustomOnScrollListener = listener;
	}

	/** 全部加载后是否在底部显示“已全部加载” */
	public void setBottomVisible(boolean visible) {
		mBottomVisible = visible;
	}

	/** 接近底部（还差几项）时就开始加载 */
	public void setNearby() {
		mNearby = true;
	}

	/** 一次加载结束 */
	public void onLoadComplete() {
		mLoading = false;
		mLoadFailed = false;
		// The "all loaded" footer appears only when the listener reports finished and
		// setBottomVisible has not turned it off; otherwise the footer hides.
		if (mOnLoadListener != null && mOnLoadListener.isFinished() && mBottomVisible) {
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText(R.string.listview_footer_loaded);
			mFooter.setVisibility(View.VISIBLE);
		} else {
			mFooter.setVisibility(View.GONE);
		}
	}

	/** 一次加载失败，尾部可点击重试 */
	public void onLoadFailed() {
		mLoading = false;
		mLoadFailed = true;
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText(R.string.listview_footer_load_fail);
		mFooter.setVisibility(View.VISIBLE);
	}

	public void hideLoadMore() {
		mFooter.setVisibility(View.GONE);
	}

	private void startLoad() {
		// Returns without touching the footer when there is no listener, a load is already
		// running, there is no more data, or the listener forbids loading.
		if (mOnLoadListener == null || mLoading || mOnLoadListener.isFinished() || mOnLoadListener.isForbidLoad()) {
			return;
		}
		mLoading = true;
		mLoadFailed = false;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText(R.string.listview_footer_loading);
		mFooter.setVisibility(View.VISIBLE);
		mOnLoadListener.onLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mCustomOnScrollListener != null) {
			mCustomOnScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Only an idle list is checked, and not after a failed load, so a failure is retried only
		// by tapping the footer.
		if (scrollState == SCROLL_STATE_IDLE && !mLoadFailed) {
			int last = getLastVisiblePosition();
			int count = getCount();
			// For example, with 20 rows and setNearby, a load starts once the last visible
			// position is 16 or more; without setNearby, only at 19.
			if (count > 0 && last >= count - 1 - (mNearby ? NEARBY_COUNT : 0)) {
				startLoad();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mCustomOnScrollListener != null) {
			mCustomOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Nearby mode also checks while scrolling. With first visible 10, 7 visible and 20 in
		// total, 17 >= 20 - 3, so loading starts before the list stops. The mLoading check in
		// startLoad keeps repeated callbacks from loading twice.
		if (mNearby && !mLoadFailed && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount - NEARBY_COUNT) {
			startLoad();
		}
	}
}
