/*
 * Title-bar back button listener; a click runs the web activity's onBackPressed, the same as the
 * hardware back key.
 */
package com.dangdang.reader.activity;

import android.view.View;

final class WebBackClickListener implements View.OnClickListener {
    final WebActivity activity;

    WebBackClickListener(WebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
