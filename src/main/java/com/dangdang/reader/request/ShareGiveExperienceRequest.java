/*
 * Reports a share action to the server by POST and passes back the Experience the reply describes.
 * getPost sends the action type code (the class offers three codes as constants) and the
 * experience info string. On success, parseData maps the whole reply to an Experience. If that
 * yields null, the request takes the same path as a network failure and sends message 102 instead
 * of 101.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.Experience;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class ShareGiveExperienceRequest extends BaseStringRequest {
    public static final String ACTION = "shareGiveExperience";
    public static final String CODE_FXYPTZ = "FXYPTZ/WZ/SD";
    public static final String CODE_FXYGPD = "FXYGB/PD";
    public static final String CODE_FXYBS = "FXYBS";
    private Handler mHandler;
    private String mActionTypeCode;
    private String mExperienceInfo;

    public ShareGiveExperienceRequest(Handler handler, String actionTypeCode, String experienceinfo) {
        this.mHandler = handler;
        this.mActionTypeCode = actionTypeCode;
        this.mExperienceInfo = experienceinfo;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getPost() {
        StringBuffer post = new StringBuffer();
        // Both values are appended as given, without the encode step.
        post.append("&actionTypeCode=" + mActionTypeCode);
        post.append("&experienceInfo=" + mExperienceInfo);
        return post.toString();
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder builder) {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject obj) {
        Experience experience = parseData(obj);
        if (experience == null) {
            dealRequestDataFail();
        } else {
            this.result.setResult(experience);
            // obtainMessage(what, obj) sets the result as msg.obj in one call.
            Message msg = mHandler.obtainMessage(101, this.result);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Returns null when obj is null or fastjson cannot map it, and onRequestSuccess treats that as
     * a failure.
     */
    private Experience parseData(JSONObject obj) {
        Experience experience = null;
        try {
            experience = obj == null ? null : JSON.parseObject(obj.toString(),
                Experience.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return experience;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject obj) {
        dealRequestDataFail();
    }

    /**
     * Shared by a network failure and an unparseable reply, so the receiver cannot tell the two
     * apart from the message.
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }
}
