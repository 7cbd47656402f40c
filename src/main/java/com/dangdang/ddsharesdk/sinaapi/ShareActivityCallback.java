/*
 * Passes share events on to the static WeiboShareActivity.callback when one is set. It finishes
 * the activity after complete, cancel or error, but onShareStart leaves the activity open.
 */
package com.dangdang.ddsharesdk.sinaapi;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;

final class ShareActivityCallback implements ShareCallback {
    final WeiboShareActivity activity;

    ShareActivityCallback(WeiboShareActivity weiboShareActivity) {
        activity = weiboShareActivity;
    }

    @Override
    public final void onShareStart() {
        if (WeiboShareActivity.callback != null) {
            WeiboShareActivity.callback.onShareStart();
        }
    }

    @Override
    public final void onShareComplete(Object o, ShareData shareData) {
        if (WeiboShareActivity.callback != null) {
            // The ShareData argument is ignored; the activity's own shareData is passed on
            // instead.
            WeiboShareActivity.callback.onShareComplete(o, activity.shareData);
        }
        activity.finish();
    }

    @Override
    public final void onShareCancel() {
        if (WeiboShareActivity.callback != null) {
            WeiboShareActivity.callback.onShareCancel();
        }
        activity.finish();
    }

    @Override
    public final void onShareError(Exception e) {
        if (WeiboShareActivity.callback != null) {
            WeiboShareActivity.callback.onShareError(e);
        }
        activity.finish();
    }
}
