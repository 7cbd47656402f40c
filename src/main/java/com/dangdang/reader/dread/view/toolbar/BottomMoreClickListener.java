/*
 * Hands every click from the bottom "more" popup straight to the popup's mReaderListener, read at
 * click time, without checking the view id.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.view.View;

/**
 * 底部“更多”弹出框的点击监听
 */
final class BottomMoreClickListener implements View.OnClickListener
{
    final BottomMorePopView view;

    BottomMoreClickListener(BottomMorePopView morePopView)
    {
        this.view = morePopView;
    }
    
    @Override
    public final void onClick(View v) {
        view.mReaderListener.onClick(v);
    }
}
