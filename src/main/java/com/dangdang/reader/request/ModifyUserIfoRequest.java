/*
 * Sends one profile change (nickname, introduction or gender) as a POST body and reports the
 * outcome to a Handler. The caller picks the change with setmAction before the request runs. That
 * value is both the server action and the selector of the body fields in getPost, so it must be
 * set first: getPost calls mAction.equals, which fails on null. Both outcomes tag the result with
 * the action, so one handler can serve all three kinds.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class ModifyUserIfoRequest extends BaseStringRequest {

    private String mAction;

    /**
     * Each constant's text is sent as the action name and also compared in getPost to choose the
     * body fields.
     */
    public static String CHANGE_NICKNAME = "changeNickName";
    public static String CHANGE_INTRODUCT = "changeIntroduct";
    public static String CHANGE_GENDER = "changeGender";

    private Handler mHandler;
    private String mInfo;

    public void setmAction(String mAction) {
        this.mAction = mAction;
    }

    public ModifyUserIfoRequest(String info, Handler handler) {
        super();
        this.mInfo = info;
        this.mHandler = handler;
    }

    @Override
    public String getAction() {
        return mAction;
    }

    @Override
    public void appendParams(StringBuilder paramsBuilder) {

    }

    @Override
    public String getPost() {

        StringBuilder strBuf = new StringBuilder();
        // Any action other than the three constants yields an empty body. The info value is
        // URL-encoded as UTF-8 before it is appended.
        if (mAction.equals(CHANGE_NICKNAME)) {
            strBuf.append("&nickname=").append(encode(mInfo));
        } else if (mAction.equals(CHANGE_INTRODUCT)) {
            strBuf.append("&content=").append(encode(mInfo));
            // The introduction and gender updates also send a fixed keyword value; the nickname
            // update sends none.
            strBuf.append("&keyword=").append("introduct");
        } else if (mAction.equals(CHANGE_GENDER)) {
            strBuf.append("&gender=").append(encode(mInfo));
            strBuf.append("&keyword=").append("new_sex");
        }
        return strBuf.toString();
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonResult) {

        // The raw server JSON becomes the result, and the action is attached so the receiver of
        // message 101 can tell which field was changed.
        if (mHandler != null) {
            Message m = mHandler.obtainMessage(101);
            this.result.setResult(jsonResult);
            this.result.setAction(mAction);
            m.obj = this.result;
            mHandler.sendMessage(m);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonResult) {


        if (mHandler != null) {
            Message m = mHandler.obtainMessage(102);
            // On failure the exp code is placed in the result slot through setResult, not
            // setExpCode, so the receiver reads the error from the same field it reads data from.
            this.result.setResult(getExpCode());
            this.result.setAction(mAction);
            m.obj = this.result;
            mHandler.sendMessage(m);
        }
    }
}
