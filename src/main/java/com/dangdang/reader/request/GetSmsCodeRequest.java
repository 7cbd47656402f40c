/*
 * Asks the server to send an SMS verification code to a phone number for a given purpose, and
 * tells a Handler whether the call succeeded. The parameters go out through appendParams rather
 * than a POST body. Success posts message 101 and failure posts 102, each carrying the inherited
 * result; the response is not parsed.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetSmsCodeRequest extends BaseStringRequest {
    private Handler handler;
    private String phone;
    private String custId;
    private VerifyType mType;

    public GetSmsCodeRequest(Handler handler, String phone, String custId, VerifyType type) {
        this.handler = handler;
        this.phone = phone;
        // custId is URL-encoded once here, while phone is appended later exactly as given.
        this.custId = encode(custId);
        this.mType = type;
    }

    @Override
    public String getAction() {
        return "sendSmsVcode";
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&phoneNum=").append(phone);
        sb.append("&custId=").append(custId);
        // mType must be non-null, or getCode throws NullPointerException. For CHANGE_PHONE this
        // appends "&verifyType=2".
        sb.append("&verifyType=").append(mType.getCode());
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Each constant carries the numeric code that is sent as verifyType. The codes jump from 6 to
     * 11, so they are not the enum ordinals.
     */
    public static enum VerifyType{
        FINISH_BIND(1),//完成绑定
        CHANGE_PHONE(2),//换绑手机
        ADD_PHONE(3),//完善手机
        CHANGE_BIND(4),//换绑翻盖手机
        USR_REGIST(5),//用户注册校验
        FORGET_PWD(6),//找回校验密码
        CHECK(11);//校验
        private int code;
        VerifyType(int code){
            this.code = code;
        }
        public final int getCode(){
            return code;
        }
    }
}
