/*
 * Receives the Weibo replies to the status requests that PictureUploadThread and
 * AuthResultListener send, and passes them on to ShareEventDispatcher.
 */
package com.dangdang.ddsharesdk.sinaapi;

import android.text.TextUtils;

import com.dangdang.ddsharesdk.ShareEventDispatcher;
import com.sina.weibo.sdk.exception.WeiboException;

final class UploadListener implements com.sina.weibo.sdk.net.f {

    final ShareHelper helper;

    UploadListener(ShareHelper shareHelper) {
        helper = shareHelper;
    }

    @Override
    public final void onComplete(String response) {
        // Any non-empty body counts as success and dismisses the loading dialog; an empty body is
        // reported as an error and leaves the dialog up.
        if (!TextUtils.isEmpty(response)) {
            helper.dismissDialog();
            ShareEventDispatcher.getInstance().onShareComplete(response, null);
        } else {
            RuntimeException runtimeException = new RuntimeException(response);
            ShareEventDispatcher.getInstance().onShareError(runtimeException);
        }
    }

    @Override
    public final void onWeiboException(WeiboException e) {
        ShareEventDispatcher.getInstance().onShareError(e);
    }

}
