/*
 * Adds a footer holding a spinner and a text, hidden at first, and watches scrolling through its
 * own listener. When scrolling stops with the footer row in view and no load is running, it either
 * shows the finished text or shows the spinner and calls onLoad. The loading flag stays set until
 * the caller reports onLoadComplete, which blocks further loads in the meantime. Every scroll
 * event is also passed on to any listener the caller set.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.zframework.view.jazzylistview.JazzyListView;

/**
 * A list with a load-more footer: when scrolling stops on the last row, it asks the listener for
 * more (onLoad) unless the listener says everything is loaded, then it shows the "all loaded"
 * text. The caller reports each load's end through onLoadComplete.
 */
public class MoreJazzyListView extends JazzyListView {

	public interface OnLoadListener {
		void onLoad();

		boolean isFinished();
	}

	private View footer;
	private View loadMoreLayout;
	private ProgressBar loadProgress;
	private TextView loadText;
	private OnLoadListener loadListener;
	private String loadCompleteText;
	private boolean loading;
	private AbsListView.OnScrollListener outerScrollListener;

	public MoreJazzyListView(Context context) {
		super(context);
		initFooter(context);
	}

	public MoreJazzyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	private void initFooter(Context context) {
		footer = LayoutInflater.from(context).inflate(R.layout.more_list_footer, null);
		loadMoreLayout = footer.findViewById(R.id.load_more_layout);
		loadProgress = (ProgressBar) footer.findViewById(R.id.load_more_progress);
		loadText = (TextView) footer.findViewById(R.id.load_more);
		loadMoreLayout.setVisibility(View.GONE);
		loadProgress.setVisibility(View.GONE);
		loadText.setVisibility(View.GONE);
		// The footer is added before any adapter is set. Its three views start GONE, so nothing of
		// it shows until a load starts or ends.
		addFooterView(footer, null, false);
		// Installed through super because this class's setOnScrollListener only stores the
		// caller's listener. The internal listener therefore stays in place and forwards to the
		// caller's.
		super.setOnScrollListener(new LoadMoreScrollListener());
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		outerScrollListener = l;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void setLoadCompleteText(String loadCompleteText) {
		this.loadCompleteText = loadCompleteText;
	}

	public void setLoadCompleteText(int id) {
		setLoadCompleteText(getResources().getString(id));
	}

	/**
	 * A load ended: the footer shows "all loaded" when the listener says so, and goes otherwise.
	 */
	public void onLoadComplete() {
		// Cleared first so the next idle scroll at the end may load again; without this call no
		// further load starts.
		loading = false;
		if (loadListener != null && loadListener.isFinished()) {
			loadMoreLayout.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			loadText.setVisibility(View.VISIBLE);
			loadText.setText(TextUtils.isEmpty(loadCompleteText)
					? getResources().getString(R.string.listview_footer_loaded) : loadCompleteText);
		} else {
			hideLoadMore(true);
		}
	}

	public void setBottomViewBackgroundColor(int color) {
		footer.setBackgroundColor(color);
	}

	/**
	 * Hides the footer's views (hide false shows its layout again).
	 */
	public void hideLoadMore(boolean hide) {
		// Passing false only makes the views visible again; the text keeps whatever it showed
		// last.
		int visibility = hide ? View.GONE : View.VISIBLE;
		loadMoreLayout.setVisibility(visibility);
		loadProgress.setVisibility(visibility);
		loadText.setVisibility(visibility);
	}

	/**
	 * Takes the load-more footer away for good.
	 */
	public void removeMyFooterView() {
		removeFooterView(footer);
	}

	private void startLoadMore() {
		loading = true;
		loadMoreLayout.setVisibility(View.VISIBLE);
		loadProgress.setVisibility(View.VISIBLE);
		loadText.setVisibility(View.VISIBLE);
		loadText.setText(R.string.listview_footer_loading);
		// loadListener is non-null here because the only caller checks it first.
		loadListener.onLoad();
	}

	private final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && loadListener != null && !loading) {
				int count = getCount();
				// getCount includes the footer, so count - 1 is the footer row. With 20 rows the
				// footer is position 20, and when it is the last one visible, the list is at its
				// end.
				if (count > 0 && getLastVisiblePosition() == count - 1) {
					// If everything is already loaded, the finished text is shown without calling
					// onLoad.
					if (loadListener.isFinished()) {
						onLoadComplete();
					} else {
						startLoadMore();
					}
				}
			}
			// The caller's listener sees every state change, after the load check.
			if (outerScrollListener != null) {
				outerScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (outerScrollListener != null) {
				outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}
}
