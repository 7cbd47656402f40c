/*
 * Receives the result of a share started by CommonGalleryShareListener. When sharing completes, it
 * deletes the image at the path the activity keeps in shareImagePath. Start, cancel and error do
 * nothing.
 */
package com.dangdang.reader.bar;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;

import java.io.File;

final class CommonGalleryShareCallback implements ShareCallback {
    final CommonGalleryShareListener owner;

    CommonGalleryShareCallback(CommonGalleryShareListener shareListener) {
        owner = shareListener;
    }

    @Override
    public final void onShareComplete(Object result, ShareData shareData) {
        // Only completion removes the file. After a cancel or error it stays on disk, and a null
        // path skips deletion.
        if (owner.activity.shareImagePath != null) {
            File file = new File(owner.activity.shareImagePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public final void onShareStart() {
    }

    @Override
    public final void onShareCancel() {
    }

    @Override
    public final void onShareError(Exception exception) {
    }
}
