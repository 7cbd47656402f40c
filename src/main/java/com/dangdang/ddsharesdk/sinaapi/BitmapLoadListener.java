/*
 * Receives the result of the network image request that ShareHelper.loadShareImage starts, and
 * sends the message it was given to the helper's gameHandler with a BitmapDrawable attached. On
 * failure the bundled icon resource is attached instead, so the share still goes out with an
 * image.
 */
package com.dangdang.ddsharesdk.sinaapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.dangdang.ddsharesdk.R;
import com.dangdang.zframework.network.command.OnCommandListener;

final class BitmapLoadListener implements OnCommandListener<Bitmap> {
    final ShareHelper helper;
    /**
     * Obtained from gameHandler with what 0, the only code ShareImageHandler acts on; whichever
     * callback runs fills its obj and sends it.
     */
    final Message message;

    BitmapLoadListener(ShareHelper shareHelper, Message msg) {
        helper = shareHelper;
        message = msg;
    }

    @Override
    public final void onFailed(NetResult netResult) {
        Bitmap bitmap = BitmapFactory.decodeResource(helper.activity.getResources(), R.drawable.icon);
        message.obj = new BitmapDrawable(bitmap);
        helper.gameHandler.sendMessage(message);
    }

    @Override
    public final void onSuccess(Bitmap bitmap, NetResult netResult) {
        message.obj = new BitmapDrawable(bitmap);
        helper.gameHandler.sendMessage(message);
    }
}
