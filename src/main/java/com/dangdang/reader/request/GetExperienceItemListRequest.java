/*
 * Requests experience items after lastExperienceItemsId, 10 per page, for the given referType, and
 * maps the whole response to a PersonalIntegralHolder. The holder is stored in the inherited
 * result and sent as message 101. Network failures send message 102 with the exception code. No
 * message is sent when the handler is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.PersonalIntegralHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetExperienceItemListRequest extends BaseStringRequest {

    private Handler  handler;
    private long     lastExperienceItemsId;
    private String   referType;

    public GetExperienceItemListRequest(Handler handler, long lastExperienceItemsId, String referType) {

        this.handler = handler;
        this.lastExperienceItemsId = lastExperienceItemsId;
        this.referType = referType;
    }

    @Override
    public String getAction() {
        return "getExperienceItemList";
    }

    /**
     * For id 0 and referType "personal" this appends
     * "&lastExperienceItemsId=0&referType=personal&pageSize=10".
     */
    @Override
    public void appendParams(StringBuilder sb) {

        sb.append("&lastExperienceItemsId=");
        sb.append(lastExperienceItemsId);
        sb.append("&referType=");
        sb.append(referType);
        sb.append("&pageSize=");
        sb.append(10);

    }

    /**
     * A null json or a parse error is caught and yields null. onRequestSuccess still sends message
     * 101 with that null.
     */
    private PersonalIntegralHolder getList(JSONObject json) {
        PersonalIntegralHolder personalIntegralHolder = null;
        try {
            personalIntegralHolder = JSON.parseObject(json.toString(), PersonalIntegralHolder.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return personalIntegralHolder;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        // this.result is the inherited field, not the NetResult parameter that shares its name.
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(getExpCode());
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            this.result.setResult(getList(json));
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}
