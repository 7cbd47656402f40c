/*
 * Dispatches clicks in the web browser activity by view id. Toolbar buttons reload the WebView,
 * navigate back or forward, or finish the activity. Popup-menu entries copy the URL or open the
 * page in the system browser. Unknown ids are ignored.
 */
package com.dangdang.reader.base;

import android.view.View;

import com.dangdang.reader.R;

final class WebBrowserClickListener implements View.OnClickListener {
    final WebBrowserActivity activity;

    WebBrowserClickListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_browser_btn_more:
                activity.hidePopMenu(v);
                break;
            case R.id.web_browser_btn_refresh:
                activity.webView.reload();
                break;
            case R.id.web_browser_btn_back:
                activity.webView.goBack();
                break;
            case R.id.web_browser_btn_forward:
                activity.webView.goForward();
                break;
            case R.id.web_browser_btn_close:
                activity.finish();
                break;
            // popmenu
            case R.id.copy:
                // Both popup-menu entries hide the menu before running their action.
                activity.hidePopMenu(v);
                activity.copyUrl();
                break;
            case R.id.external:
                activity.hidePopMenu(v);
                activity.openInSystemBrowser();
                break;
        }
    }
}
