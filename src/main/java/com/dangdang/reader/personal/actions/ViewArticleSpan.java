/*
 * Clickable span that opens the article view for the stored id, except that for type 7 a
 * 10-character id starting with "19" is ignored and the tap does nothing.
 */
package com.dangdang.reader.personal.actions;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.zframework.utils.StringUtil;

/**
 * 查看文章详情
 */
public final class ViewArticleSpan extends StringUtil.CommonClickableSpan
{
    private int     type;
    private String  commodityIdOrExternalId;
    private Context context;

    public ViewArticleSpan(int type, String commodityIdOrExternalId,
            Context context)
    {
        this.type = type;
        this.commodityIdOrExternalId = commodityIdOrExternalId;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        if (type == 7)
        {
            // 类型7时, 以19开头的10位id不跳转
            if (!(commodityIdOrExternalId.startsWith("19") && commodityIdOrExternalId.length() == 10))
            {
                // Type 7 with "1900000001" does nothing, while type 7 with "12345" opens; any
                // other type opens for every id. The context is cast to Activity, so it must be
                // one.
                ViewArticleActivity.launch((Activity) context, commodityIdOrExternalId, "", -1, null);
            }
        }
        else
        {
            ViewArticleActivity.launch((Activity) context, commodityIdOrExternalId, "", -1, null);
        }
    }
}
