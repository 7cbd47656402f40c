/*
 * Clickable span that opens the present-book detail screen for the stored product id through
 * LaunchUtils, using the context given at construction.
 */
package com.dangdang.reader.personal.actions;

import android.content.Context;
import android.view.View;

import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.utils.StringUtil;

/**
 * 赠书详情
 */
public final class PresentBookSpan extends StringUtil.CommonClickableSpan
{
    private String productId;
    private Context context;

    public PresentBookSpan(String productId, Context context)
    {
        this.productId = productId;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
    	LaunchUtils.launchPresentBookDetail(context, productId);
    }
}
