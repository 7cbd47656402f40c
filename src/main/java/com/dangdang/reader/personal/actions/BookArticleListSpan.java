/*
 * Clickable text span that, when tapped, opens the bar article list screen for the book id it was
 * built with, launched from the stored context.
 */
package com.dangdang.reader.personal.actions;

import android.content.Context;
import android.view.View;

import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.zframework.utils.StringUtil;

/**
 * 书吧文章列表
 */
public final class BookArticleListSpan extends StringUtil.CommonClickableSpan
{
    
    private String bookId;
    private Context context;

    public BookArticleListSpan(String bookId, Context context)
    {
        this.bookId = bookId;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        BarArticleListActivity.launch(context, bookId, null, false);
    }
}
