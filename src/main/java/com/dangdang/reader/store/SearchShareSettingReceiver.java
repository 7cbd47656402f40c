/*
 * Switches the topic page's top-bar buttons when a settings broadcast arrives and stores the mode
 * in activity.extraText, which DissertationMenuClickListener reads on each tap. Search success
 * sets mode "0" and share success sets "1". The combined action sets "2" and also configures the
 * second button. Action names are compared ignoring case, and other actions change nothing.
 */
package com.dangdang.reader.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dangdang.reader.R;

final class SearchShareSettingReceiver extends BroadcastReceiver {

    final StoreDissertationActivity activity;

    SearchShareSettingReceiver(StoreDissertationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ImageView imageView;

        if ("ACTION_SEARCH_SETTING_SUCCESS".equalsIgnoreCase(intent.getAction())) {

            imageView = (ImageView) activity.findViewById(R.id.common_menu_btn);
            imageView.setImageResource(R.drawable.bookstore_search);
            imageView.setOnClickListener(activity.backClickListener);
            activity.extraText = "0";

            // topicId changes only when the broadcast carries a non-empty SEARCH_TYPE. Otherwise
            // the earlier value stays and still decides the search type later.
            if (!TextUtils.isEmpty(intent.getStringExtra("SEARCH_TYPE"))) {
                activity.topicId = intent.getStringExtra("SEARCH_TYPE");
            }
        } else if ("ACTION_SHARE_SETTING_SUCCESS".equalsIgnoreCase(intent.getAction())) {

            // Share mode leaves common_menu_btn2 untouched.
            imageView = (ImageView) activity.findViewById(R.id.common_menu_btn);
            imageView.setImageResource(R.drawable.share);
            imageView.setOnClickListener(activity.backClickListener);
            activity.extraText = "1";
        } else if ("ACTION_SHARE_SEARCH_SETTING_SUCCESS".equalsIgnoreCase(intent.getAction())) {

            imageView = (ImageView) activity.findViewById(R.id.common_menu_btn);
            imageView.setImageResource(R.drawable.share);
            imageView.setOnClickListener(activity.backClickListener);

            // In the combined mode the first button shares and the second searches, matching the
            // two button cases in DissertationMenuClickListener.
            imageView = (ImageView) activity.findViewById(R.id.common_menu_btn2);
            imageView.setImageResource(R.drawable.bookstore_search);
            imageView.setOnClickListener(activity.backClickListener);

            if (!TextUtils.isEmpty(intent.getStringExtra("SEARCH_TYPE"))) {
                activity.topicId = intent.getStringExtra("SEARCH_TYPE");
            }

            activity.extraText = "2";
        }

    }

}
