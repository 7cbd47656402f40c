/*
 * Fetches a WeChat user profile over HTTPS by putting an access token and open id in the query
 * string. The caller's listener receives the raw reply.
 */
package com.dangdang.login.request;

import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.network.command.StringRequest;

public final class WeChatUserInfoRequest extends StringRequest {
    private String accessToken;
    private String openId;

    public WeChatUserInfoRequest(OnCommandListener<String> listener, String access_token,
        String openid) {
        super(listener);
        this.accessToken = access_token;
        this.openId = openid;
    }

    @Override
    public final RequestConstant.HttpType getHttpType() {
        return RequestConstant.HttpType.HTTPS;
    }

    @Override
    public final String getUrl() {
        StringBuilder sb = new StringBuilder();
        // Both values are appended without encoding, so they must already be URL-safe.
        sb.append("https://api.weixin.qq.com/sns/userinfo?access_token=")
            .append(this.accessToken)
            .append("&openid=").append(openId);
        return sb.toString();
    }
}
