/*
 * Handles clicks on the reader's bottom bar. Comment and settings open panels through
 * mToolbarListener, and the day and night buttons swap with each other and set night mode in
 * ReadConfig. Every click, matched or not, is then passed to mReaderListener.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;

/**
 * 阅读器底栏按钮的点击监听
 */
final class BottomToolbarClickListener implements View.OnClickListener
{
    final BottomToolbar toolbar;

    BottomToolbarClickListener(BottomToolbar bottomToolbar)
    {
        this.toolbar = bottomToolbar;
    }
    
    @Override
    public final void onClick(View v) {
        switch(v.getId()) {
            case R.id.read_bottom_comment:
                toolbar.mToolbarListener.showBarCommentView();
                break;
            
            case R.id.read_bottom_settings:
                toolbar.mToolbarListener.showDetailSettingBar();
                break;
                
            case R.id.read_bottom_day:
                // Leaving night mode shows the night button and hides the day one, so only the
                // button for the other mode stays visible.
                toolbar.mNight.setVisibility(View.VISIBLE);
                toolbar.mDay.setVisibility(View.GONE);
                ReadConfig.getConfig().setNightMode(false);
                break;
                
            case R.id.read_bottom_night:
                toolbar.mDay.setVisibility(View.VISIBLE);
                toolbar.mNight.setVisibility(View.GONE);
                ReadConfig.getConfig().setNightMode(true);
                break;
        }
        toolbar.mReaderListener.onClick(v);
    }
}
