/*
 * Pull-to-refresh header that builds its own 60dp-tall row. The row holds a centred grey prompt
 * text with a 20dp progress spinner to its left. The init override creates the views and stores
 * the three labels in inherited fields. refreshing and reset run the base-class handling and then
 * show or hide the spinner, so the spinner is visible only while a refresh is in progress.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.LoadingLayout;

public final class PullRefreshLoadingLayout extends LoadingLayout{
    private ProgressBar progressBar;
    
    public PullRefreshLoadingLayout(Context context, int mode, String releaseLabel, String pullLabel,
            String refreshingLabel) {
        super(context, mode, releaseLabel, pullLabel, refreshingLabel);
    }

    @Override
    protected final void init(Context context, int mode, String mReleaseLabel, String mPullLabel, String mRefreshingLabel) {
         // mLoadingView and mPromptView are inherited fields; the row is a RelativeLayout so the
         // spinner can be placed relative to the text.
         mLoadingView = new RelativeLayout(context);
         mPromptView = new TextView(context);
         mPromptView.setTextColor(0xff969696);
         RelativeLayout.LayoutParams promptParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         promptParams.addRule(RelativeLayout.CENTER_IN_PARENT);
         // 10dp margins on both sides of the centred prompt leave room between the text and the
         // spinner.
         int px2Dip = UiUtil.dip2px(context,10f);
         promptParams.setMargins(px2Dip, 0, px2Dip, 0);
         // The prompt needs an id so the spinner's LEFT_OF rule below can refer to it.
         mPromptView.setId(R.id.textview);
         ((ViewGroup)mLoadingView).addView(mPromptView,promptParams);
         
         int size20 = UiUtil.dip2px(context,20f);
         progressBar = new ProgressBar(context);
         RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(size20,size20);
         progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
         // Vertically centred and placed just left of the prompt, so the pair stays together as
         // the text width changes.
         progressParams.addRule(RelativeLayout.LEFT_OF, R.id.textview);
         ((ViewGroup)mLoadingView).addView(progressBar,progressParams);
         
         this.mRefreshingLabel = mRefreshingLabel;
         this.mReleaseLabel = mReleaseLabel;
         this.mPullLabel = mPullLabel;
         // Hidden until refreshing() shows it; reset() hides it again.
         progressBar.setVisibility(View.GONE);
         
         // The whole header row is full width and a fixed 60dp tall.
         ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,UiUtil.dip2px(context,60f));
         addView(mLoadingView,lp);
    }

    @Override
    public final void setRefreshValid(int validType) {
    }

    @Override
    public final void refreshing() {
        // Base handling runs first, then the spinner is shown.
        super.refreshing();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void reset() {
        super.reset();
        progressBar.setVisibility(View.GONE);
    }
}
