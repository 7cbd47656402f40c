/*
 * Keeps a single selected speed option in the listen bar. Clicks from a null view, or from a view
 * without a tag, are ignored.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.view.View;

/**
 * 听书栏中语速选项的点击监听
 */
final class LocalTtsClickListener implements View.OnClickListener
{
    final BottomListenToolbar toolbar;

    LocalTtsClickListener(BottomListenToolbar mainToolbar)
    {
        this.toolbar = mainToolbar;
    }

    @Override
    public final void onClick(View v)
    {
        if(null != v && null != v.getTag()){
            // The other options are cleared before this one is selected and reported.
            toolbar.resetSpeadLLChilds();
            v.setSelected(true);
            toolbar.mOnPlusLocalTtsChangeListener.onClick(v);
        }
    }
}
