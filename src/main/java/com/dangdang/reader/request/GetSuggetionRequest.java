/*
 * Saves user feedback to the server or fetches the saved contact info, depending on the op given
 * at construction ("get" or "save"), and reports through a Handler. For a save, callers call
 * setmContactway before setPost, because setPost builds the whole body from those fields plus the
 * advice text. The HTTP mode is the parent's default unless setHttpMode sets one. On success, a
 * save posts 101 with the inherited expCode, and a get posts either the parsed ContactInfo as 101
 * or a no-network error as 102. Any other op posts 102, and a network failure also posts 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.ContactInfo;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 用户反馈意见（get＝获取，save＝保存）
 *
 */
public class GetSuggetionRequest extends BaseStringRequest {
    private static final String ACTION = "suggestion";
    /** 获取 */
    public static final String OP_GET = "get";
    /** 保存 */
    public static final String OP_SAVE = "save";
    private String mOp;
    private String mContactway;
    private Handler mHandler;
    private String mPost;
    private RequestConstant.HttpMode mHttpMode;
    private String mClientOs;

    public GetSuggetionRequest(String op, Handler handler) {
        this.mOp = op;
        this.mHandler = handler;
        // Callbacks are not forced onto the main thread; the messages are handled wherever the
        // Handler's looper runs.
        setToMainThread(false);
        setEncode("utf-8");
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        // If setmContactway has not run yet, mContactway is null and is appended as the text
        // "null".
        sb.append("&op=").append(mOp).append("&contactway=").append(mContactway);
    }

    @Override
    public void setPost(String advice) {
        // Example: op "save", contact "a@b", advice "hi" and encoded OS "android" give
        // "?&op=save&contactway=a@b&advice=hi&clientOs=android". The advice goes in exactly as
        // passed.
        mPost = "?&op=" + mOp + "&contactway=" + mContactway + "&advice=" + advice
                + "&clientOs=" + mClientOs;
        super.setPost(mPost);
    }

    public void setmContactway(String content, String clientOs) {
        // Only the client OS is encoded; the contact way is stored as given.
        mClientOs = encode(clientOs);
        mContactway = content;
    }

    @Override
    public String getPost() {
        // Returns null until setPost has been called.
        return mPost;
    }

    @Override
    public void setHttpMode(RequestConstant.HttpMode httpMode) {
        mHttpMode = httpMode;
        super.setHttpMode(httpMode);
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        LogM.d("GetSuggetionRequest", "mHttpMode = " + mHttpMode);
        // A mode set through setHttpMode wins; otherwise the parent's default is used.
        return mHttpMode != null ? mHttpMode : super.getHttpMode();
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject object) {
        ResultExpCode obj  = new ResultExpCode();
        // Every failure path of this request reports code "9998" with the no-network text,
        // whatever the real cause.
        obj.errorCode = "9998";
        obj.errorMessage = DDApplication.getApplication().getString(R.string.error_no_net);
        dealGetDataFail(obj);
    }

    private void dealGetDataSuccess(JSONObject object) {

        ContactInfo obj = parse(object);
        if (mHandler != null) {
            Message msg;
            // A missing or unparsable ContactInfo is reported as the same no-network error as a
            // transport failure.
            if (null == obj) {
                msg = mHandler.obtainMessage(102);
                ResultExpCode o  = new ResultExpCode();
                o.errorCode = "9998";
                o.errorMessage = DDApplication.getApplication().getString(R.string.error_no_net);
                msg.obj = o;
            } else {
                msg = mHandler.obtainMessage(101);
                msg.obj = obj;
            }
            mHandler.sendMessage(msg);
        }
    }

    private void dealGetDataFail(ResultExpCode obj) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }

    private void dealSaveDataSuccess(ResultExpCode obj) {
        if (mHandler != null) {
            Message msg ;

            msg = mHandler.obtainMessage(101);
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Returns null for a null body, a missing "ContactInfo" object or any parse exception, so the
     * caller treats all three the same way.
     */
    private ContactInfo parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        ContactInfo contactInfo = null;
        try {
            JSONObject info = object.getJSONObject("ContactInfo");
            if (info == null) {
                return null;
            }
            contactInfo = JSON.parseObject(info.toString(), ContactInfo.class);
            LogM.d("GetSuggetionRequest", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return contactInfo;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        // The op passed to the constructor must not be null, or equals throws here.
        if (mOp.equals(OP_SAVE)) {
            dealSaveDataSuccess(this.expCode);
        } else if (mOp.equals(OP_GET)) {
            dealGetDataSuccess(data);
        } else {
            dealGetDataFail(this.expCode);
        }
    }
}
