/*
 * Base for login-server string requests. Subclasses supply the server URL prefix, an action name,
 * the POST parameters and the two outcome callbacks. This class builds "<prefix>action=<name>" as
 * the URL and the parameters as the POST body, picks HTTPS or HTTP from LoginFlags.loginEnabled,
 * and attaches a BaseLoginListener. The success flag and failure record are written while a reply
 * is parsed and read by the subclass callbacks, so they only reflect the latest reply.
 */
package com.dangdang.login.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.login.LoginFlags;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.network.command.StringRequest;

import java.net.URLEncoder;

/**
 * 登录相关接口
 *
 */
public abstract class BaseLoginRequest extends StringRequest {
    protected LoginFailure expCode;
    protected String className;
    protected boolean success = true;
    /**
     * A field initializer runs before either constructor body, so the listener already exists when
     * init registers it.
     */
    protected OnCommandListener<String> listener = new BaseLoginListener(this);
    public BaseLoginRequest() {
        super(null);
        init();
    }
    
    public BaseLoginRequest(int id)
    {
        super(id, null);
        init();
    }

    private void init() {
        // The runtime subclass name, used as the log tag in encode.
        className = getClass().getName();
        setOnCommandListener(listener);
    }

    /**
     * 编码值
     */
    protected final String encode(String value) {
        String result;
        try {
            // Form encoding turns a space into "+" and "&" into "%26". A null value also throws
            // here and becomes an empty string, so the request still goes out.
            result = URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            result = "";
            LogM.e(className, e.toString());
        }

        return result;
    }

    protected abstract void onResponse(LoginFailure expCode, JSONObject json);

    protected abstract void onFailure();

    public abstract void appendParams(StringBuilder sb);

    public abstract String getAction();

    @Override
    public RequestConstant.HttpType getHttpType() {
        if(LoginFlags.loginEnabled){
            return RequestConstant.HttpType.HTTPS;
        }else {
            return RequestConstant.HttpType.HTTP;
        }
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public boolean isTrustAllHost() {
        return false;
    }

    @Override
    public String getUrl() {
        // The prefix must already end in "?" or "&" because "action=" is appended directly. For
        // example, a prefix ending in "?" with action "ddLogin" gives "<prefix>action=ddLogin".
        StringBuilder sb = new StringBuilder(getServerUrl());
        sb.append("action=").append(getAction());
        // The built URL is also stored through setUrl, so the stored value matches what is
        // returned.
        setUrl(sb.toString());
        return sb.toString();
    }

    public abstract String getServerUrl();


    @Override
    public String getPost() {
        StringBuilder sb = new StringBuilder();
        // Subclass parameters each start with "&", so the body starts with "&", for example
        // "&token=abc".
        appendParams(sb);
        setPost(sb.toString());
        return sb.toString();
    }

    /**
     * 根据结果json得到相应的对象
     *
     * @throws com.alibaba.fastjson.JSONException
     */
    public Object setResponseExpCode(String response, LoginFailure expCode) throws JSONException {
        JSONObject resultObj = JSON.parseObject(response);
        JSONObject jsonObject = resultObj.getJSONObject("status");
        // A reply with no "status" object returns null and leaves success at its previous value,
        // which is true on a new request.
        if (jsonObject == null) {
            return null;
        }
        expCode.statusCode = jsonObject.getString("code");
        // Only status code "0" counts as success, and the returned object becomes the "data"
        // member. For example, {"status":{"code":"0"},"data":{"token":"t"}} returns {"token":"t"}.
        // Any other code returns the whole reply and copies the code and message into expCode.
        if ("0".equals(expCode.statusCode)) {
            success = true;
            resultObj = resultObj.getJSONObject("data");
        } else {
            success = false;
            expCode.errorCode = jsonObject.getString("code");
            expCode.errorMessage = jsonObject.getString("message");
        }
        try {
            // If code was "0" but there was no "data", resultObj is null here. The exception is
            // caught and null is returned.
            if (resultObj.containsKey("data")) {
                jsonObject = resultObj.getJSONObject("data");
            } else {
                jsonObject = resultObj;
            }
            jsonObject.getLong("systemDate").longValue();//服务器时间
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultObj;
    }

    public boolean isSuccess() {
        return success;
    }

    public LoginFailure getExpCode() {
        return expCode;
    }
}
