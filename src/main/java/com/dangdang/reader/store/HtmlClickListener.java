/*
 * Handles the title bar of the HTML page screen. What each menu button does depends on
 * activity.sourceTag, which HtmlSettingReceiver sets to "0", "1" or "2". Back goes to handleBack.
 * Unlike most listeners here, there is no fast-click check.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.search.SearchLauncher;
import com.dangdang.reader.utils.ShareManager;

final class HtmlClickListener implements View.OnClickListener {
    final StoreNormalHtmlActivity activity;

    HtmlClickListener(StoreNormalHtmlActivity storenormalhtmlactivity)
    {
        activity = storenormalhtmlactivity;
    }

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.common_back: 
            activity.handleBack();
            return;

        case R.id.common_menu_btn: 
            // With tag "0" the first menu button opens search, and with "1" or "2" it shares. Any
            // other tag, including null, makes the tap do nothing.
            if("0".equalsIgnoreCase(activity.sourceTag))
            {
                // shareUrl holds the SEARCH_TYPE extra stored by the receiver. The value "1" picks
                // search mode 4, and any other value picks mode 1.
                if("1".equalsIgnoreCase(activity.shareUrl))
                {
                    SearchLauncher.launch(activity, 4);
                    return;
                } else
                {
                    SearchLauncher.launch(activity, 1);
                    return;
                }
            }
            if("1".equalsIgnoreCase(activity.sourceTag) || "2".equalsIgnoreCase(activity.sourceTag))
            {
                // The ShareManager is created on first use and kept on the activity, so later taps
                // reuse it.
                if(activity.shareUtil == null)
                {
                    activity.shareUtil = new ShareManager(activity);
                }
                activity.shareUtil.share(StoreNormalHtmlActivity.buildShareData(activity), StoreNormalHtmlActivity.buildStatisticsData(), null);
                return;
            }
            break;

        case R.id.common_menu_btn2: 
            // The second menu button acts only with tag "2", which is the only setup in which the
            // receiver gives it an icon and a listener.
            if("2".equalsIgnoreCase(activity.sourceTag))
            {
                if("1".equalsIgnoreCase(activity.shareUrl))
                {
                    SearchLauncher.launch(activity, 4);
                    return;
                } else
                {
                    SearchLauncher.launch(activity, 1);
                    return;
                }
            }
            break;

        default:
            break;
        }
    }
}
