/*
 * Reconfigures the HTML page title bar when one of three setting broadcasts arrives, matching the
 * action names case-insensitively. Each action gives common_menu_btn a search or share icon and
 * wires activity.backClickListener to it. It also stores sourceTag "0", "1" or "2", which
 * HtmlClickListener reads on every tap to decide what the buttons do. Any other action changes
 * nothing.
 */
package com.dangdang.reader.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dangdang.reader.R;

final class HtmlSettingReceiver extends BroadcastReceiver {
    final StoreNormalHtmlActivity activity;

    HtmlSettingReceiver(StoreNormalHtmlActivity storenormalhtmlactivity)
    {
        activity = storenormalhtmlactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if("ACTION_SEARCH_SETTING_SUCCESS".equalsIgnoreCase(intent.getAction()))
        {
            ImageView imageview = (ImageView)activity.findViewById(R.id.common_menu_btn);
            imageview.setImageResource(R.drawable.bookstore_search);
            imageview.setOnClickListener(activity.backClickListener);
            activity.sourceTag = "0";
            // Only a non-empty SEARCH_TYPE extra replaces shareUrl. A missing or empty extra keeps
            // the previous value.
            if(!TextUtils.isEmpty(intent.getStringExtra("SEARCH_TYPE")))
            {
                activity.shareUrl = intent.getStringExtra("SEARCH_TYPE");
            }
        } else
        if("ACTION_SHARE_SETTING_SUCCESS".equalsIgnoreCase(intent.getAction()))
        {
            ImageView imageview = (ImageView)activity.findViewById(R.id.common_menu_btn);
            imageview.setImageResource(R.drawable.share);
            imageview.setOnClickListener(activity.backClickListener);
            // Share-only setup uses tag "1" and leaves common_menu_btn2 as it was.
            activity.sourceTag = "1";
            if(!TextUtils.isEmpty(intent.getStringExtra("SEARCH_TYPE")))
            {
                activity.shareUrl = intent.getStringExtra("SEARCH_TYPE");
            }
        } else
        if("ACTION_SHARE_SEARCH_SETTING_SUCCESS".equalsIgnoreCase(intent.getAction()))
        {
            // In the combined setup the first button shares and the second searches. It is
            // recorded as tag "2" so that both buttons respond.
            ImageView imageview = (ImageView)activity.findViewById(R.id.common_menu_btn);
            imageview.setImageResource(R.drawable.share);
            imageview.setOnClickListener(activity.backClickListener);
            ImageView imageview1 = (ImageView)activity.findViewById(R.id.common_menu_btn2);
            imageview1.setImageResource(R.drawable.bookstore_search);
            imageview1.setOnClickListener(activity.backClickListener);
            activity.sourceTag = "2";
            if(!TextUtils.isEmpty(intent.getStringExtra("SEARCH_TYPE")))
            {
                activity.shareUrl = intent.getStringExtra("SEARCH_TYPE");
                return;
            }
        }
    }
}
