/*
 * Forwards clicks to the listen bar's mOnButtonClickListener only when the view id is
 * tts_speaking_more. Clicks from any other view are dropped.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.view.View;

import com.dangdang.reader.R;

/**
 * 听书栏“更多”按钮的点击监听
 */
final class ListenMoreClickListener implements View.OnClickListener
{
    final BottomListenToolbar toolbar;

    ListenMoreClickListener(BottomListenToolbar mainToolbar)
    {
        this.toolbar = mainToolbar;
    }

    @Override
    public final void onClick(View v)
    {
        switch(v.getId()){
            case R.id.tts_speaking_more:
                toolbar.mOnButtonClickListener.onClick(v);
                break;
        }
    }
}
