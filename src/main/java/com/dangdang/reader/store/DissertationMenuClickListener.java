/*
 * Handles the topic page's top bar, whose menu buttons change meaning with activity.extraText as
 * set by SearchShareSettingReceiver. "0" makes the first button search and "1" makes it share. "2"
 * makes the first button share while the second one searches.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.search.SearchLauncher;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.zframework.utils.ClickUtil;

final class DissertationMenuClickListener implements View.OnClickListener {

    final StoreDissertationActivity activity;

    DissertationMenuClickListener(StoreDissertationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.common_back:
                activity.goBackInFragment();
                break;
            case R.id.common_menu_btn:
                if ("0".equalsIgnoreCase(activity.extraText)) {

                    // Search mode launches SearchLauncher with type 4 when topicId is "1" and type
                    // 1 otherwise; both comparisons ignore case.
                    if ("1".equalsIgnoreCase(activity.topicId))
                        SearchLauncher.launch(activity, 4);
                    else
                        SearchLauncher.launch(activity, 1);
                } else if ("1".equalsIgnoreCase(activity.extraText) || "2".equalsIgnoreCase(activity.extraText)) {
                    // The ShareManager is created on the first share tap and kept on the activity
                    // for later taps.
                    if (activity.shareHelper == null) {
                        activity.shareHelper = new ShareManager(activity);
                    }

                    activity.shareHelper.share(activity.getShareData(), StoreDissertationActivity.getStatisticsData(), null);
                }
                break;
            case R.id.common_menu_btn2:
                // The second button acts only in mode "2"; in the other modes its taps do nothing.
                if ("2".equalsIgnoreCase(activity.extraText)) {
                    if ("1".equalsIgnoreCase(activity.topicId))
                        SearchLauncher.launch(activity, 4);
                    else
                        SearchLauncher.launch(activity, 1);
                }
                break;
        }

    }
}
