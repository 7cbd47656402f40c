/*
 * Routes the outcome of a QQ zone share from the b_2 callback: completion goes to the
 * ShareEventDispatcher singleton, while cancel and error go straight to the owning
 * QqShareHandler's shareListener.
 */
package com.dangdang.ddsharesdk.qqshare;

import com.dangdang.ddsharesdk.ShareEventDispatcher;
import com.tencent.tauth.b_2;
import com.tencent.tauth.d;

/**
 * 描述：QZone分享监听
 */

final class QZoneListener implements b_2 {
    final QqShareHandler owner;

    QZoneListener(QqShareHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.shareListener.onShareCancel();
    }

    @Override
    public void onComplete(Object object) {
        // the dispatcher hands on the share's data with the result
        ShareEventDispatcher.getInstance().onShareComplete(object, null);
    }

    @Override
    public void onError(d error) {
        // The d error detail is dropped and only a fixed message is passed on.
        owner.shareListener.onShareError(new Exception("share to qq zone fail"));
    }
}
