/*
 * Sends joinActivity to join (type "1") or leave (type "0") a reading activity identified by a
 * mediaDigestId. On success, the isJoin flag and the PlanActivityVo object are packed into a
 * Bundle. That Bundle becomes the shared result and is posted as 101. Failure posts 102 with
 * expCode.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.zframework.network.command.OnCommandListener;

public class JoinOrQuitActivityRequest extends BaseStringRequest {

    public static final String ACTION = "joinActivity";
    public static final String TYPE_ATTEND_ACTIVITY = "1";
    public static final String TYPE_QUITE_ACTIVITY = "0";

    private String mediaDigestId;
    private String type;//1：参加活动  0：退出活动
    private Handler handler;

    public JoinOrQuitActivityRequest(String mediaDigestId, String type, Handler handler) {
        this.mediaDigestId = mediaDigestId;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        // Both values are appended as given, with no encoding.
        sb.append("&mediaDigestId=").append(mediaDigestId);
        sb.append("&type=").append(type);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {

        // The Bundle is filled before the handler check, so the reply is parsed even when no
        // handler will receive it.
        Bundle bundle = new Bundle();
        // isJoin reads as 0 when absent. PlanActivityVo is bound to ReadActivityInfo and may be
        // null, in which case null is stored under that key.
        int isJoin = jsonObject.getIntValue("isJoin");
        ReadActivityInfo readActivityInfo = jsonObject.getObject("PlanActivityVo", ReadActivityInfo.class);
        bundle.putInt("isJoin", isJoin);
        bundle.putSerializable("PlanActivityVo", readActivityInfo);

        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            this.result.setResult(bundle);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {

        Message msg;
        msg = handler.obtainMessage(102);
        this.result.setExpCode(expCode);
        msg.obj = this.result;
        handler.sendMessage(msg);
    }
}
