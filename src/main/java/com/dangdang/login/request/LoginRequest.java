/*
 * Signs in with a user name, password, verification code and key through the "ddLogin" action. The
 * whole POST body is built in getPost, so appendParams stays empty. On success the data object is
 * mapped into a user info object and sent as message 1. A rejected status or an unparseable user
 * sends message 0 with the failure record, and a network failure sends message 0 with null.
 */
package com.dangdang.login.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.login.DangUserInfo;
import com.dangdang.login.LoginClient;
import com.dangdang.zframework.utils.StringUtil;

/**
 * 登录
 *
 */
public final class LoginRequest extends BaseLoginRequest {
    private String userName;
    private String encodedPassword;
    private String encodedCode;
    private String encodedKey;
    private int loginClient;
    private String serverUrl;
    private Handler handler;

    public LoginRequest(Handler handler, String userName,
                        String password, String code, String key, String serverUrl, LoginClient loginClient) {
        this.handler = handler;
        this.userName = userName;
        // Password, code and key are encoded once here. The user name is kept raw because getPost
        // also tests it as an email before encoding it.
        this.encodedPassword = encode(password);
        this.encodedCode = encode(code);
        this.encodedKey = encode(key);
        this.serverUrl = serverUrl;
        this.loginClient = loginClient.ordinal();
    }

    @Override
    public final String getAction() {
        return "ddLogin";
    }

    @Override
    public final String getPost() {
        StringBuilder sb = new StringBuilder();
        // The key is sent twice, as "key" and "pdfkey". loginClient is the enum ordinal, so
        // reordering the LoginClient constants changes the number sent.
        sb.append("&userName=").append(encode(userName))
            .append("&passWord=").append(encodedPassword)
            .append("&code=").append(encodedCode)
            .append("&key=").append(encodedKey)
            .append("&pdfkey=").append(encodedKey)
            .append("&loginClient=").append(loginClient)
            .append("&loginType=");
        if (StringUtil.isEmail(userName)) {
            sb.append("email");
        } else {
            sb.append("phone");
        }
        return sb.toString();
    }

    @Override
    public final void appendParams(StringBuilder sb) {
    }

    /**
     * Returns null on any exception, for example when "user" is missing and jo_user is null;
     * onResponse treats that null as a failure.
     */
    private static DangUserInfo parseUserInfo(JSONObject json) {
        DangUserInfo indNewUser = null;
        try {
            indNewUser = new DangUserInfo();// 封装当当用户信息
            indNewUser.token = json.getString("token");
            indNewUser.id = json.getString("userPubId");
            JSONObject jo_user = json.getJSONObject("user");
            String pUserName = jo_user.getString("nickName");
            // The display name falls back from nickName to userName. nameAll starts as that name
            // and is replaced by nickNameAll when present.
            if(TextUtils.isEmpty(pUserName)){
                pUserName = jo_user.getString("userName");
            }
            indNewUser.name = pUserName;
            indNewUser.nameAll = pUserName;
            String nickNameAll = jo_user.getString("nickNameAll");
            if(!TextUtils.isEmpty(nickNameAll)){
                indNewUser.nameAll = nickNameAll;
            }
            indNewUser.head = jo_user.getString("headportrait");
            indNewUser.email = jo_user.getString("email");
            indNewUser.telephone = jo_user
                .getString("phone");
            indNewUser.registerDate = jo_user
                .getLongValue("registerDate");
            String isVip = jo_user
                .getString("vipType");
            // Trimming makes " 1 " count as VIP. A null value stays null and gives false.
            isVip = !TextUtils.isEmpty(isVip) ? isVip.trim() : isVip;
            if ("1".equals(isVip)) {
                indNewUser.isVip = true;
            } else {
                indNewUser.isVip = false;
            }

            return indNewUser;
        } catch (Exception e) {
            e.printStackTrace();
            indNewUser = null;
        }
        return indNewUser;
    }

    @Override
    protected final void onResponse(LoginFailure expCode, JSONObject json) {
        if (json != null && isSuccess()) {
            DangUserInfo userInfo = parseUserInfo(json);
            // In this case the record sent has status "0" and no error message, which is how it
            // differs from a server rejection.
            if (userInfo == null) {
                // 填充用户信息错误时
                Message msg = handler.obtainMessage(
                    0, expCode);
                handler.sendMessage(msg);
            } else {
                // 提交用户名/密码成功
                Message msg = handler.obtainMessage(
                    1, userInfo);
                handler.sendMessage(msg);
            }
        } else {
            // 提交用户名/密码失败
            Message msg = handler.obtainMessage(
                0, expCode);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected final void onFailure() {
        // A network failure sends a null payload rather than a failure record, so receivers of
        // message 0 must allow a null obj.
        Message msg = handler.obtainMessage(0,
                null);
        handler.sendMessage(msg);
    }

    @Override
    public final String getServerUrl() {
        return serverUrl;
    }
}
