/*
 * Click handler for HelpActivity: back closes the page, the menu text opens feedback, and the
 * retry button reloads the help page in the web view when a network is available or shows a
 * no-network toast otherwise.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.NetUtils;

final class HelpClickListener implements View.OnClickListener {
    //region Final Fields
    final HelpActivity activity;
    //endregion

    //region Constructors
    HelpClickListener(HelpActivity activity) {
        this.activity = activity;
    }
    //endregion

    //region Listener Methods
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.common_back:
                this.activity.closePage();
                break;
            case R.id.common_menu_tv:
                HelpActivity.openFeedback(this.activity);
                break;
            case R.id.prompt_btn:
                if (NetUtils.checkNetwork(this.activity)) {
                    // pageLoaded is set before loading so HelpWebViewClient.onPageFinished shows
                    // the web view, unless onReceivedError clears it first.
                    this.activity.pageLoaded = true;
                    HelpActivity.showWebView(this.activity);
                    this.activity.webView.loadUrl("http://e.example/block_android410_help.htm");
                }
                else {
                    this.activity.showToast(R.string.no_net_tip);
                }
                break;
        }
    }
    //endregion
}
