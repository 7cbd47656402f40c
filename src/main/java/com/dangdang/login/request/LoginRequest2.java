/*
 * Registers a third-party login with the server through the "thridLoginV2" action. The caller's
 * third-party user info supplies the id, name and avatar that are posted. On success, the reply's
 * token, public id and account data are merged with that info and sent as message 11. Otherwise
 * message 10 carries the error message, or an empty string on network failure.
 * setmIsUserInfoFromServer must be called before the reply arrives for the server's name and
 * avatar to be preferred.
 */
package com.dangdang.login.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.login.DangUserInfo;
import com.dangdang.login.LoginClient;

/**
 * 调用第三方登录接口
 *
 */
public final class LoginRequest2 extends BaseLoginRequest {
    private String thirdId;
    private DangUserInfo userInfo;
    private boolean useCommonAppKey;
    private String orderSource;
    private String serverUrl;
    private Handler handler;
    private String key;
    private int loginClient;
    /**
     * When false, the server's custImg and custNickName are ignored and the caller's name and
     * avatar fill those fields after the merge.
     */
    private boolean mIsUserInfoFromServer = false;

    public LoginRequest2(Handler handler, String thirdId,
                         String orderSource, String key, DangUserInfo userInfo,
                         String serverUrl, boolean useCommonAppKey,
                         LoginClient loginClient) {
        this.handler = handler;
        this.thirdId = thirdId;
        this.orderSource = orderSource;
        this.key = key;
        this.userInfo = userInfo;
        this.serverUrl = serverUrl;
        this.useCommonAppKey = useCommonAppKey;
        this.loginClient = loginClient.ordinal();
    }

    @Override
    public final String getAction() {
        return "thridLoginV2";
    }

    @Override
    public final void appendParams(StringBuilder sb) {
        // userInfo must be non-null here. Its id is sent as cust_third_id, and also as nickName
        // when it has no name.
        sb.append("&third_id=").append(encode(thirdId))
            .append("&cust_third_id=").append(encode(userInfo.id))
            .append("&loginClient=").append(loginClient)
            .append("&order_source=").append(encode(orderSource))
            .append("&key=").append(encode(key)).append("&nickName=");
        if (TextUtils.isEmpty(userInfo.name)) {
            sb.append(encode(userInfo.id));
        } else {
            sb.append(encode(userInfo.name));
        }
        sb.append("&custImg=");
        // custImg is always present in the body, and empty when the third party gave no avatar.
        if (!TextUtils.isEmpty(userInfo.head)) {
            sb.append(encode(userInfo.head));
        }
        // The flag is sent only when true; otherwise the parameter is absent rather than 0.
        if (useCommonAppKey) {
            sb.append("&isUseCommonAppKey=1");
        }

    }

    @Override
    protected final void onResponse(LoginFailure expCode, JSONObject json) {
        if (json != null && isSuccess()) {
            // 提交请求填加到终端服务器成功
            Message msg = handler.obtainMessage(
                11,
                getThridUserInfo(json));
            handler.sendMessage(msg);
        } else {
            // 提交请求填加到终端服务器失败
            Message msg = handler.obtainMessage(
                10,
                expCode.errorMessage);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected final void onFailure() {
        Message msg = handler.obtainMessage(
            10, "");
        handler.sendMessage(msg);
    }

    private DangUserInfo getThridUserInfo(JSONObject json) {
        DangUserInfo indNewUser = new DangUserInfo();// 封装

        // Login type and sex always come from the caller's info, never from the reply.
        indNewUser.loginType = this.userInfo.loginType;
        indNewUser.token = json.getString("token");

        indNewUser.id = json.getString("userPubId");
        // Example: with the flag false, name and head start null and are later filled from the
        // caller's info. With it true, the reply's values win unless they are empty.
        if (ismIsUserInfoFromServer()) {
            indNewUser.head = json.getString("custImg");
            indNewUser.name = json.getString("custNickName");
        } else {
            indNewUser.head = null;
            indNewUser.name = null;
        }

        indNewUser.sex = this.userInfo.sex;

        // The account object is optional. Without it, email, phone, registration date and VIP stay
        // at their defaults.
        JSONObject user = json.getJSONObject("user");
        if (user != null) {
            indNewUser.email = user.getString("email");
            indNewUser.telephone = user.getString("phone");
            indNewUser.registerDate = user.getLongValue("registerDate");
            String isVip = user.getString("vipType");
            if ("1".equals(isVip)) {
                indNewUser.isVip = true;
            } else {
                indNewUser.isVip = false;
            }

            if (ismIsUserInfoFromServer()) {
                // The server name falls back to the account's nickName, then its userName, only
                // when it is empty or the text "null".
                if (TextUtils.isEmpty(indNewUser.name)
                    || "null".equalsIgnoreCase(indNewUser.name)) {
                    indNewUser.name = user.getString("nickName");
                    if (TextUtils.isEmpty(indNewUser.name)) {
                        indNewUser.name = user.getString("userName");
                    }
                }
            }
        }

        // An empty, null or literal "null" name is replaced by the caller's name, and nameAll
        // always mirrors the final name.
        if (indNewUser.name == null
            || (indNewUser.name != null && (indNewUser.name
            .equals("") || indNewUser.name.equals("null")))) {
            indNewUser.name = this.userInfo.name;
        }

        // An empty or null avatar likewise falls back to the caller's avatar.
        if (indNewUser.head == null
            || (indNewUser.head != null && indNewUser.head.equals(""))) {
            indNewUser.head = this.userInfo.head;
        }
        indNewUser.nameAll = indNewUser.name;

        return indNewUser;
    }

    @Override
    public final String getServerUrl() {
        return serverUrl;
    }

    public final boolean ismIsUserInfoFromServer() {
        return mIsUserInfoFromServer;
    }

    public final void setmIsUserInfoFromServer(boolean mIsUserInfoFromServer) {
        this.mIsUserInfoFromServer = mIsUserInfoFromServer;
    }
}
