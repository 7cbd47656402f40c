/*
 * Routes taps on TextSearchWindow's buttons: previous and next call gotoPageOnSearch with true and
 * false, the result button shows the result list, and close hides the window. Every tap is ignored
 * while no operation is attached.
 */
package com.dangdang.reader.dread.view;

import android.view.View;

import com.dangdang.reader.R;

/**
 * 上一个、下一个、搜索结果和关闭按钮的点击处理
 */
final class SearchWindowClickListener implements View.OnClickListener
{
    final TextSearchWindow owner;

    SearchWindowClickListener(TextSearchWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        if (owner.operation == null)
            return;
        switch (v.getId())
        {
            case R.id.reader_text_search_pre_imageview:
                owner.operation.gotoPageOnSearch(true);
                break;
            case R.id.reader_text_search_next_imageview:
                owner.operation.gotoPageOnSearch(false);
                break;
            case R.id.reader_text_search_imageview:
                owner.operation.showSearchResult();
                break;
            case R.id.reader_text_search_close_imageview:
                // 关闭
                owner.hide(true);
                break;
        }
    }
}
