/*
 * Sends a bar membership action — join, quit or apply for admin — through appendParams rather than
 * a POST body. The outcome goes to a Handler: code 101 with actionType as the result, or code 102
 * with the inherited expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 加入吧
 */
public class BarMemberRequest extends BaseStringRequest {
    /**
     * These values are sent as actionType, but the constructor accepts any int without checking it
     * against them.
     */
    public static final int TYPE_JOIN = 1;
    public static final int TYPE_QUIT = 2;
    public static final int TYPE_APPLY_FOR_ADMIN = 3;

    /**
     * barId
     */
    private String barId;

    private int actionType;

    /**
     * 申请原因
     */
    private String applyReason;


    private Handler handler;

    /**
     * @param barId   吧barId
     * @param handler 用于回调.
     */
    public BarMemberRequest(String barId, int actionType, String applyReason, Handler handler) {
        this.barId = barId;
        this.actionType = actionType;
        this.applyReason = applyReason;
        this.handler = handler;
    }


    /**
     * 获得action
     */
    @Override
    public String getAction() {
        return "barMember";
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&barId=").append(barId);
        sb.append("&actionType=").append(actionType);
        // applyReason is free text, so it is sent only when non-null and is passed through encode.
        // barId and actionType are appended raw.
        if (applyReason != null)
            sb.append("&applyReason=").append(encode(applyReason));
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject bodyJson) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // Putting actionType in the result lets one handler tell a join apart from a quit or
            // an admin application.
            this.result.setResult(actionType);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject bodyJson) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}
