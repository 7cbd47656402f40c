/*
 * Click handler that closes the held BasePersonalActivity by calling finish, ignoring which view
 * triggered the click.
 */
package com.dangdang.reader.personal;

import android.view.View;

final class BasePersonalFinishListener implements View.OnClickListener {
    final BasePersonalActivity activity;

    BasePersonalFinishListener(BasePersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
