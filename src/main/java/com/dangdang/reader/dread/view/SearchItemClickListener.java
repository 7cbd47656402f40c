/*
 * Handles a tap on a search result row. It hides the keyboard and the window, reads the row's
 * index from its tag and records the row's top offset. It then makes the adapter's anchor at that
 * index the current SearchHolder entry and asks readerOperation to jump to its chapter and keyword
 * range.
 */
package com.dangdang.reader.dread.view;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.data.AnchorElement;
import com.dangdang.reader.dread.holder.SearchHolder;

/**
 * 点击搜索结果条目后跳转到对应页
 */
final class SearchItemClickListener implements View.OnClickListener
{
    final TextSearchView owner;

    SearchItemClickListener(TextSearchView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        owner.hideKeyboard();
        owner.prepareGotoResult();
        owner.hide();
        // Any exception from the tag cast, the adapter lookup or the jump is caught and only
        // printed, so the window is already hidden but no page jump happens.
        try
        {
            owner.currentIndex = (Integer) v.getTag(R.id.reader_text_search_result_item);
            owner.itemTop = v.getTop();
            AnchorElement anchor = (AnchorElement) owner.adapter.getItem(owner.currentIndex);
            if (owner.readerOperation != null)
            {
                SearchHolder.getHolder().setCurrent(anchor);
                owner.readerOperation.gotoPageOnSearch(anchor.getChapter(), anchor.getKeywordStartIndex(),
                        anchor.getKeywordEndIndex());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
