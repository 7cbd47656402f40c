/*
 * Click handler that finishes the BasePersonalFavorActivity it was given, whatever view was
 * clicked, so it can serve any close button.
 */
package com.dangdang.reader.personal;

import android.view.View;

final class BasePersonalFavorFinishListener implements View.OnClickListener {
    final BasePersonalFavorActivity activity;

    BasePersonalFavorFinishListener(BasePersonalFavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
