/*
 * Fetches the sender-side status of a gift packet by posting its id, and delivers the result
 * through the caller's Handler. The whole reply object, not one field of it, is mapped onto a
 * PresentDetaiSenderlHolder. That holder is sent as message 101 in the inherited result object,
 * while failures and a null mapping go out as 102. A null Handler suppresses all messages.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.PresentDetaiSenderlHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetMediaGiveStatusOfSenderRequest extends BaseStringRequest {

    private String  mediaPacketId;
    
    private Handler mHandler;

    public GetMediaGiveStatusOfSenderRequest(Handler handler, String mediaPacketId) {
        mHandler = handler;
        this.mediaPacketId = mediaPacketId;
    }

    @Override
    public String getAction() {
        return "getMediaGiveStatusOfSender";
    }

    @Override
    public void appendParams(StringBuilder result) {

    }

    @Override
    public String getPost() {
        String param = "";

        param += "&mediaPacketId=" + mediaPacketId;

        return param;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102, this.result);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        if (mHandler != null) {
            // The reply is round-tripped through its string form so that fastjson binds each
            // top-level field onto the holder by name.
            PresentDetaiSenderlHolder holder = JSON.parseObject(json.toString(),
                    PresentDetaiSenderlHolder.class);
            if (holder != null) {
                Message msg = mHandler.obtainMessage(101);
                this.result.setResult(holder);
                msg.obj = this.result;
                mHandler.sendMessage(msg);
            } else {
                Message msg = mHandler.obtainMessage(102, this.result);
                mHandler.sendMessage(msg);
            }
        }
    }

}
