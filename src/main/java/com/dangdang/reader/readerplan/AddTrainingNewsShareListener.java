/*
 * Chains one share after another by what the activity has selected. On completion, cancel or
 * error, the same check runs: it starts the qq share when shareSelected[1] is set, and otherwise
 * the weibo share when shareSelected[2] is set. onShareStart does nothing, and this class never
 * reads slot 0.
 */
package com.dangdang.reader.readerplan;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;

final class AddTrainingNewsShareListener implements ShareCallback {
    final AddTrainingNewsActivity activity;

    AddTrainingNewsShareListener(AddTrainingNewsActivity activity) {
        this.activity = activity;
    }

    public final void onShareStart() {
    }

    public final void onShareComplete(Object obj, ShareData shareData) {
        // Flag 1 is checked before flag 2, so if both are set only the qq share runs.
        if (activity.shareSelected[1]) {
            activity.shareToQq();
        } else if (activity.shareSelected[2]) {
            activity.shareToWeibo();
        }
    }

    /**
     * A cancelled share still moves on to the next selected target, just as a completed one does.
     */
    public final void onShareCancel() {
        if (activity.shareSelected[1]) {
            activity.shareToQq();
        } else if (activity.shareSelected[2]) {
            activity.shareToWeibo();
        }
    }

    /**
     * An error also passes control on, so one failing target does not stop the other.
     */
    public final void onShareError(Exception exception) {
        if (activity.shareSelected[1]) {
            activity.shareToQq();
        } else if (activity.shareSelected[2]) {
            activity.shareToWeibo();
        }
    }

}
