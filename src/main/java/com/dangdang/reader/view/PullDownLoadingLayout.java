/*
 * Builds the header's views in code inside init: a RelativeLayout holding a spinner with a grey
 * prompt text below it. That layout is added to this one at full width and 60dp high. The labels
 * passed in are stored in the inherited fields for the base class to use.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.LoadingLayout;

/**
 * The pull-down header of the app's lists: a 20dp spinner centred in a 60dp full-width band, with
 * a prompt (empty when no labels are given) beneath it.
 */
public final class PullDownLoadingLayout extends LoadingLayout {

    public PullDownLoadingLayout(Context context, int mode, String releaseLabel, String pullLabel,
                                 String refreshingLabel) {
        super(context, mode, releaseLabel, pullLabel, refreshingLabel);
    }

    @Override
    protected final void init(Context context, int mode, String mReleaseLabel, String mPullLabel, String mRefreshingLabel) {
        mLoadingView = new RelativeLayout(context);
        // dip2px turns 20dp into pixels for this screen's density, so the spinner keeps the same
        // physical size on every screen.
        int size20 = UiUtil.dip2px(context, 20f);
        ProgressBar progressBar = new ProgressBar(context);
        // The spinner needs an id for the prompt's BELOW rule to refer to. generateViewId gives
        // one that does not clash with resource ids.
        progressBar.setId(View.generateViewId());
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(size20, size20);
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 10dp top margin plus the 20dp spinner leave the rest of the 60dp band for the
        // prompt.
        progressParams.topMargin = UiUtil.dip2px(context, 10f);
        ((ViewGroup) mLoadingView).addView(progressBar, progressParams);

        mPromptView = new TextView(context);
        // Opaque grey text.
        mPromptView.setTextColor(0xff969696);
        RelativeLayout.LayoutParams promptParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        promptParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        promptParams.addRule(RelativeLayout.BELOW, progressBar.getId());
        ((ViewGroup) mLoadingView).addView(mPromptView, promptParams);

        this.mRefreshingLabel = mRefreshingLabel;
        this.mReleaseLabel = mReleaseLabel;
        this.mPullLabel = mPullLabel;

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtil.dip2px(context, 60f));
        addView(mLoadingView, lp);
    }
}
