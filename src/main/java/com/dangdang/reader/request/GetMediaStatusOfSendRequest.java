/*
 * Looks up the send status of a gift packet by posting its id, and reports the result through the
 * caller's Handler. The reply's mediaPacket field is mapped onto a ReturnGiveVo and sent as
 * message 101 inside the inherited result object. A transport failure is sent as 102, as is a
 * mapping that gives null, for example when mediaPacket is absent. A null Handler suppresses every
 * message.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.ReturnGiveVo;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetMediaStatusOfSendRequest extends BaseStringRequest {

    private String mediaPacketId;
    private Handler mHandler;

    public GetMediaStatusOfSendRequest(Handler handler, String mediaPacketId) {
        mHandler = handler;
        this.mediaPacketId = mediaPacketId;
    }

    @Override
    public String getAction() {
        return "getMediaStatusOfSend";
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
            final ReturnGiveVo orderVo = JSON
                    .parseObject(json.getString("mediaPacket"), ReturnGiveVo.class);
            if (orderVo != null) {
                Message msg = mHandler.obtainMessage(101);
                this.result.setResult(orderVo);
                msg.obj = this.result;
                mHandler.sendMessage(msg);
            } else {
                Message msg = mHandler.obtainMessage(102, this.result);
                mHandler.sendMessage(msg);
            }
        }
    }

}
