/*
 * Handles the directory screen's toolbar after a fast-click guard. Back closes the activity and
 * the quick-jump view opens its window; any other id is ignored.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class StoreBookDirectoryClickListener implements android.view.View.OnClickListener {

    StoreBookDirectoryClickListener(StoreBookDirectoryActivity storebookdirectoryactivity)
    {
        activity = storebookdirectoryactivity;
    }

    @Override
    public final void onClick(View view)
    {
        boolean flag = ClickUtil.checkFastClick();
        if(flag)
            return;
        switch(view.getId())
        {
        default:
            break;

        case R.id.common_back: 
            activity.finish();
            break;

        case R.id.quick_jump_tv: 
            activity.showQuickJumpWindow();
            break;
        }
    }

    final StoreBookDirectoryActivity activity;
}
