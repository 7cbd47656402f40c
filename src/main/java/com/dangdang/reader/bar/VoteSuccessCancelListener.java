/*
 * Handles taps on the vote-success dialog: confirm_tv closes the dialog through the activity and
 * opens the store, and other ids are ignored.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.LaunchUtils;

final class VoteSuccessCancelListener implements View.OnClickListener {
    final ViewArticleActivity activity;

    VoteSuccessCancelListener(ViewArticleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        if (v.getId() == R.id.confirm_tv) {
            // 去书城
            activity.dismissVoteSuccessDialog();
            LaunchUtils.launchStore(activity);
        }
    }
}
