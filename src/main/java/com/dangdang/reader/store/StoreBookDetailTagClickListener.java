/*
 * Opens a tag list when a tag on the book detail page is tapped. If the tag row is close to full
 * screen width, it opens the tag given at construction instead of the tapped view's tag.
 */
package com.dangdang.reader.store;

import android.view.View;
import android.widget.LinearLayout;

import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

final class StoreBookDetailTagClickListener implements android.view.View.OnClickListener {

    StoreBookDetailTagClickListener(StoreBookDetailBaseActivity storebookdetailbaseactivity, LinearLayout linearlayout, String s)
    {
        activity = storebookdetailbaseactivity;
        layout = linearlayout;
        currentTag = s;
    }

    @Override
    public final void onClick(View view)
    {
        String s = (String)view.getTag();
        // The threshold is display width minus 114 dp. On a 1080 px screen at density 3 that is
        // 1080 - 342 = 738 px, so a row 738 px or wider uses currentTag.
        if(layout.getWidth() >= DeviceUtil.getInstance(activity.context).getDisplayWidth() - UiUtil.dip2px(activity.context, 114F))
            StoreBookDetailBaseActivity.launchTagList(activity, currentTag);
        else
            StoreBookDetailBaseActivity.launchTagList(activity, s);
    }

    final StoreBookDetailBaseActivity activity;
    final String currentTag;
    final LinearLayout layout;
}
