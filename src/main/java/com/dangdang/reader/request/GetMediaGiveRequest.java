/*
 * Asks the server for the contents of a gift packet by posting the packet id and media ids, and
 * reports back through the caller's Handler. On success it builds a GetMediaGiveHolder from the
 * reply's amount, currentDate and list fields. That holder is sent as message 101 inside the
 * inherited result object. On failure, message 102 is sent with that same result object. No
 * message is sent when the Handler is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.GetMediaGiveHolder;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

public class GetMediaGiveRequest extends BaseStringRequest {

    public static final String Action = "getMediaGive";

    private String  mediaPacketId;
    
    private String  mediaIds;
    
    private Handler mHandler;

    public GetMediaGiveRequest(Handler handler, String mediaPacketId, String mediaIds) {
        mHandler = handler;
        this.mediaPacketId = mediaPacketId;
        this.mediaIds = mediaIds;
    }

    @Override
    public String getAction() {
        return Action;
    }

    @Override
    public void appendParams(StringBuilder result) {

    }

    @Override
    public String getPost() {
        String param = "";

        // Values are joined without encoding, so mediaPacketId "A" and mediaIds "B" give the body
        // "&mediaPacketId=A&mediaIds=B". A null field becomes the text "null".
        param += "&mediaPacketId=" + mediaPacketId;
        param += "&mediaIds=" + mediaIds;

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
            GetMediaGiveHolder holder = new GetMediaGiveHolder();
            holder.setAmount(json.getIntValue("amount"));
            holder.setCurrentDate(json.getString("currentDate"));

            List<StoreEBook> list = JSON.parseArray(json.getString("list"),
                    StoreEBook.class);
            holder.setList(list);

            Message msg = mHandler.obtainMessage(101);
            this.result.setResult(holder);
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }

}
