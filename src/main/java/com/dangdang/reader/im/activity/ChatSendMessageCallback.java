/*
 * Receives the outcome of sending one chat message and keeps the shown copy and the stored copy in
 * step. On success or error it sets the DDMessage's status, writes the same status to
 * DDMessageManager by message id, then posts an empty message with what 1 to the activity's
 * handler. Progress is only logged.
 */
package com.dangdang.reader.im.activity;

import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.manager.DDMessageManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

/**
 * ClassName: ChatSendMessageCallback <br/>
 * Function: 消息发送回调处理 <br/>
 */
final class ChatSendMessageCallback implements EMCallBack {
    final ChatActivity activity;
    final EMMessage emMessage;
    /**
     * The local message whose status is changed here; emMessage is used only in the success log.
     */
    final DDMessage ddMessage;

    ChatSendMessageCallback(ChatActivity activity, EMMessage emMessage, DDMessage ddMessage) {
        this.activity = activity;
        this.emMessage = emMessage;
        this.ddMessage = ddMessage;
    }

    @Override
    public final void onSuccess() {
        activity.printLog("onSuccess" + emMessage.toString());
        ddMessage.setStatus(DDMessage.Status.Success);
        DDMessageManager.getInstance(activity).updateMessageState(DDMessage.Status.Success, ddMessage.getMsgid());
        // The status is set and saved before this post, so whatever handles what 1 already sees
        // the final state.
        activity.messageHandler.sendEmptyMessage(1);
    }

    @Override
    public final void onError(int i, String s) {
        activity.printLog("onFail i=" + i + ",s=" + s);
        activity.printLog("onError i=" + i + ",s=" + s);
        ddMessage.setStatus(DDMessage.Status.Failed);
        DDMessageManager.getInstance(activity).updateMessageState(DDMessage.Status.Failed, ddMessage.getMsgid());
        activity.messageHandler.sendEmptyMessage(1);
    }

    @Override
    public final void onProgress(int i, String s) {
        activity.printLog("onProgress i=" + i + ",s=" + s);
    }
}
