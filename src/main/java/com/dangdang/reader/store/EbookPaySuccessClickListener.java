/*
 * Handles taps on the e-book purchase success screen. Back finishes the screen, one button opens
 * the store and another opens the shelf. Taps flagged by ClickUtil.checkFastClick() are ignored.
 */
package com.dangdang.reader.store;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.utils.ClickUtil;

final class EbookPaySuccessClickListener implements View.OnClickListener {
    final StoreEbookPaySuccessActivity activity;

    EbookPaySuccessClickListener(StoreEbookPaySuccessActivity storeebookpaysuccessactivity)
    {
        activity = storeebookpaysuccessactivity;
    }

    @Override
    public final void onClick(View view)
    {
        if(!ClickUtil.checkFastClick())
        {
            switch(view.getId())
            {
            default:
                return;

            case R.id.common_back: 
                activity.finish();
                return;

            case R.id.to_store_tv: 
                LaunchUtils.launchStore(activity);
                return;

            case R.id.to_shelfbook_tv: 
                LaunchUtils.launchShelf(activity);
                // After the shelf is launched, an android.dang.action.to.shelf broadcast goes out
                // so that any receiver registered for that action can react. This activity is not
                // finished here.
                Intent intent = new Intent("android.dang.action.to.shelf");
                activity.sendBroadcast(intent);
                break;
            }
        }
    }
}
