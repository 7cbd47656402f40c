/*
 * Hands every click from the top "more" popup straight to the popup's mReaderListener, read at
 * click time, without checking the view id.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.view.View;

/**
 * 顶部“更多”弹出框的点击监听
 */
final class TopMoreClickListener implements View.OnClickListener
{
    final TopMorePopView view;

    TopMoreClickListener(TopMorePopView topMorePopView)
    {
        this.view = topMorePopView;
    }
    
    @Override
    public final void onClick(View v) {
        view.mReaderListener.onClick(v);
    }
}
