/*
 * Shares the current gallery image when the share control is tapped. The activity's ShareManager
 * is created on first use and reused afterwards, and each share gets a new
 * CommonGalleryShareCallback that deletes the shared file on completion.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.utils.ShareManager;
import com.dangdang.zframework.log.LogM;

final class CommonGalleryShareListener implements View.OnClickListener {
    final CommonGalleryViewActivity activity;

    CommonGalleryShareListener(CommonGalleryViewActivity galleryActivity) {
        activity = galleryActivity;
    }

    @Override
    public final void onClick(View view) {
        // Any exception from building the share data or from sharing is logged and swallowed, so
        // the tap then has no visible effect.
        try {
            if (activity.shareDialog == null) {
                activity.shareDialog = new ShareManager(activity);
            }
            activity.shareDialog.share(activity.buildShareData(), null, new CommonGalleryShareCallback(this));
            return;
        } catch (Exception exception) {
            LogM.e(exception.toString());
        }
    }
}
