/*
 * The header or footer revealed while pulling a PullToRefreshBase. The constructor builds the
 * content through init, then reset shows the pull label with the spinner hidden. PullToRefreshBase
 * calls pullToRefresh and releaseToRefresh as the pull crosses the header height, refreshing when
 * a refresh starts, and reset when it ends. Label setters only store new text, which shows at the
 * next state change.
 */
package com.dangdang.zframework.view.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉（或上拉）时露出的头（尾）：按状态显示拉动、松开、刷新中三种提示
 */
public class LoadingLayout extends FrameLayout {

	protected View mLoadingView;
	protected TextView mPromptView;
	protected String mPullLabel;
	protected String mReleaseLabel;
	protected String mRefreshingLabel;
	protected int mMode;

	private ProgressBar mProgressBar;

	/**
	 * @param mode PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH 为头，MODE_PULL_UP_TO_REFRESH 为尾
	 */
	public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
		super(context);
		mMode = mode;
		// mMode is set before init so an overriding init can read it; reset must come after init
		// because it writes into the views init created.
		init(context, mode, releaseLabel, pullLabel, refreshingLabel);
		reset();
	}

	/** 建出 mLoadingView 和 mPromptView 并加入本视图，子类可以换成自己的样子 */
	protected void init(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		// 10 dp padding and a 20 dp spinner, turned into pixels by the screen density.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		mProgressBar = new ProgressBar(context);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		layout.addView(mProgressBar, new LinearLayout.LayoutParams(size, size));
		mPromptView = new TextView(context);
		mPromptView.setPadding(padding, 0, 0, 0);
		layout.addView(mPromptView);
		mLoadingView = layout;
		mReleaseLabel = releaseLabel;
		mPullLabel = pullLabel;
		mRefreshingLabel = refreshingLabel;
		// The content fills the width and takes its own height, which PullToRefreshBase measures
		// to decide how far a pull must go.
		addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 刷新的结果类型，默认不显示 */
	public void setRefreshValid(int validType) {
	}

	public void reset() {
		setPrompt(mPullLabel);
		if (mProgressBar != null) {
			// mProgressBar is set only by this class's init, so a subclass that overrides init
			// without calling super has no spinner, and these checks skip it.
			mProgressBar.setVisibility(View.GONE);
		}
	}

	public void pullToRefresh() {
		setPrompt(mPullLabel);
	}

	public void releaseToRefresh() {
		setPrompt(mReleaseLabel);
	}

	public void refreshing() {
		setPrompt(mRefreshingLabel);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public void setPullLabel(String pullLabel) {
		mPullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	private void setPrompt(String text) {
		// Null-checked for the same reason: an overriding init may leave mPromptView unset.
		if (mPromptView != null) {
			mPromptView.setText(text);
		}
	}
}
