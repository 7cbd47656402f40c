/*
 * Handles the user-info reply that ShareHelper.fetchUserInfo requests. It parses the JSON and
 * stores the parsed object's c field under "name", the key that ShareHelper.getNickName reads. In
 * login mode it then reports completion through ShareEventDispatcher, and it reports a reply that
 * cannot be parsed as an error.
 */
package com.dangdang.ddsharesdk.sinaapi;

import android.text.TextUtils;

import com.dangdang.ddsharesdk.ShareEventDispatcher;
import com.dangdang.ddsharesdk.storage.PreferenceStore;
import com.sina.weibo.sdk.exception.WeiboException;

final class NicknameListener implements com.sina.weibo.sdk.net.f {

    final ShareHelper helper;

    NicknameListener(ShareHelper shareHelper) {
        helper = shareHelper;
    }

    @Override
    public final void onComplete(String response) {
        // An empty reply is dropped, and neither a completion nor an error event is sent.
        if (TextUtils.isEmpty(response)) {
            return;
        }

        com.sina.weibo.sdk.openapi.a.a_2 userInfo = com.sina.weibo.sdk.openapi.a.a_2.parse(response);
        if (userInfo != null) {
            try {
                PreferenceStore store = PreferenceStore.getInstance(helper.activity);
                store.saveString("name", userInfo.c);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the login flow reports completion here; in share mode the user-info fetch runs
            // alongside the share, and the share's own listener reports the result.
            if (helper.loginRequested) {
                ShareEventDispatcher.getInstance().onShareComplete(response, null);
            }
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
