/*
 * Requests experience records from recordTime, with a fixed page size of 10, the isIncrement flag
 * and referType as query parameters. The whole response maps to a PersonalExperienceHolder, which
 * is stored in the inherited result and sent as message 101. Failures send message 102 with the
 * exception code. No message is sent when the handler is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.PersonalExperienceHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 获取经验信息列表
 */
public class GetExperienceInfoListRequest extends BaseStringRequest {

    private Handler  handler;
    private long     recordTime;
    private boolean  isIncrement;
    private String   referType;

    public GetExperienceInfoListRequest(Handler handler, long recordTime, boolean isIncrement, String referType) {
        this.handler = handler;
        this.recordTime = recordTime;
        this.isIncrement = isIncrement;
        this.referType = referType;
    }

    @Override
    public String getAction() {
        return "getExperienceInfoList";
    }

    /**
     * For recordTime 0, isIncrement false and referType "personal" this appends
     * "&pageSize=10&recordTime=0&isIncrement=false&referType=personal".
     */
    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&pageSize=");
        sb.append(10);
        sb.append("&recordTime=");
        sb.append(recordTime);
        sb.append("&isIncrement=");
        sb.append(isIncrement);
        sb.append("&referType=");
        sb.append(referType);
    }

    /**
     * A null json makes toString throw, which is caught like any parse error, so the method
     * returns null.
     */
    private PersonalExperienceHolder getList(JSONObject json) {
        PersonalExperienceHolder personalShelfHolder = null;
        try {
            personalShelfHolder = JSON.parseObject(json.toString(), PersonalExperienceHolder.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return personalShelfHolder;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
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
            // Message 101 is sent even when parsing returned null, so receivers must handle a null
            // result.
            this.result.setResult(getList(json));
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}
