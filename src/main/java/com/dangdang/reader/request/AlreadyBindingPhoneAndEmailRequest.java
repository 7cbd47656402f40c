/*
 * Asks custIsAlreadyBindingPhoneAndEmail about the account behind a token. Success sends what 101.
 * Errors 28010, 28011 and 28013 with response code 0 are decoded into an AuthBindingBean and sent
 * as what 113. Any other failure, or a bean that parses to null, sends what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.AuthBindingBean;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 验证用户是否已绑定手机邮箱
 * 
 */
public class AlreadyBindingPhoneAndEmailRequest extends BaseStringRequest {
    public static final String ACTION = "custIsAlreadyBindingPhoneAndEmail";
    private Handler           handler;
    private String token;
  
    
    public AlreadyBindingPhoneAndEmailRequest(Handler handler,String token) {
        super();
        this.handler = handler;
        this.token=token;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&token=");
        sb.append(token);
       
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        // handler is used here without a null check, so this request needs a non-null handler.
        Message msg = handler.obtainMessage(101, this.result);
        handler.sendMessage(msg);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        if( expCode.getResponseCode() == 0&&(expCode.getErrorCode().equals("28010") || expCode.getErrorCode().equals("28013")||expCode.getErrorCode().equals("28011"))){
            // The bean is read from the nested JSON string under data. A null bean falls back to
            // the plain 102 failure.
            AuthBindingBean authBean = JSON.parseObject(data.getString("data"),AuthBindingBean.class);
            if(authBean==null){
                dealRequestDataFail();
            }else{
                authBean.message=expCode.getErrorMessage();
                authBean.code=expCode.getErrorCode();
                // The bean carries the server's error message and code, along with the request's
                // own token.
                authBean.token=token;
                this.result.setResult(authBean);
                Message msg = handler.obtainMessage(113, this.result);
                handler.sendMessage(msg);
            }
        }else{
            dealRequestDataFail();
        }
    }

    
    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj=result;
            handler.sendMessage(msg);
        }
    }

}
