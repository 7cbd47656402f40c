package com.dangdang.ddsharesdk.qqshare;

import com.dangdang.ddsharesdk.ShareEventDispatcher;
import com.tencent.tauth.b_2;
import com.tencent.tauth.d;

/**
 * 描述：QQ好友分享监听
 */
final class QqFriendListener implements b_2 {
    final QqShareHandler owner;

    QqFriendListener(QqShareHandler owner) {
        this.owner = owner;
    }

    /**
     * Cancel is ignored, so the ShareEventDispatcher listener hears nothing for a cancelled QQ friend
     * share.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object object) {
        ShareEventDispatcher.getInstance().onShareComplete(object, null);
    }

    @Override
    public void onError(d error) {
        // The SDK error detail is dropped, and only a fixed message reaches ShareEventDispatcher.
        ShareEventDispatcher.getInstance().onShareError(new Exception("share to qq friend fail"));
    }
}
