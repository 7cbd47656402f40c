/*
 * Handles the result of sending a message from the share screen. Success and error differ only in
 * the status written. Each sets the status on the DDMessage, saves it by message id in
 * DDMessageManager, then broadcasts the message under ACTION_NEW_SHARE_MESSAGE and again under
 * ACTION_UPDATE_OWN_LAST_MESSAGE. Only success and progress are logged.
 */
package com.dangdang.reader.im.activity;

import android.content.Intent;

import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.manager.DDMessageManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

/**
 * ClassName: ShareMessageCallback <br/>
 * Function: 消息发送回调处理 <br/>
 */
final class ShareMessageCallback implements EMCallBack {
    final DDShareActivity activity;
    final EMMessage emMessage;
    final DDMessage ddMessage;

    ShareMessageCallback(DDShareActivity activity, EMMessage emMessage, DDMessage ddMessage) {
        this.activity = activity;
        this.emMessage = emMessage;
        this.ddMessage = ddMessage;
    }

    @Override
    public final void onSuccess() {
        activity.printLog("onSuccess" + emMessage.toString());

        // The status is set on the object before it goes into the intents, so receivers get it
        // with Success.
        ddMessage.setStatus(DDMessage.Status.Success);
        DDMessageManager.getInstance(activity).updateMessageState(DDMessage.Status.Success, ddMessage.getMsgid());
        // Both broadcasts carry the same message object, one per action, so each listener gets the
        // message with its final status.
        Intent intent = new Intent("ACTION_NEW_SHARE_MESSAGE");
        intent.putExtra("INTENT_KEY_NEW_SHARE_MESSAGE", ddMessage);
        activity.sendBroadcast(intent);

        Intent msgIntent = new Intent("ACTION_UPDATE_OWN_LAST_MESSAGE");
        msgIntent.putExtra("INTENT_KEY_UPDATE_OWN_LAST_MESSAGE", ddMessage);
        activity.sendBroadcast(msgIntent);
    }

    @Override
    public final void onError(int i, String s) {
        // Unlike onSuccess nothing is logged; receivers tell the outcome from the Failed status in
        // the message they get.
        ddMessage.setStatus(DDMessage.Status.Failed);
        DDMessageManager.getInstance(activity).updateMessageState(DDMessage.Status.Failed, ddMessage.getMsgid());
        Intent intent = new Intent("ACTION_NEW_SHARE_MESSAGE");
        intent.putExtra("INTENT_KEY_NEW_SHARE_MESSAGE", ddMessage);
        activity.sendBroadcast(intent);

        Intent msgIntent = new Intent("ACTION_UPDATE_OWN_LAST_MESSAGE");
        msgIntent.putExtra("INTENT_KEY_UPDATE_OWN_LAST_MESSAGE", ddMessage);
        activity.sendBroadcast(msgIntent);
    }

    @Override
    public final void onProgress(int i, String s) {
        activity.printLog("onProgress i=" + i + ",s=" + s);
    }
}
