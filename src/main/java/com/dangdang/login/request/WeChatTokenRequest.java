/*
 * Exchanges a WeChat OAuth authorization code for an access token by calling the WeChat API
 * directly over HTTPS, not the login server. The caller's listener receives the raw reply string,
 * without the status parsing that the login requests use.
 */
package com.dangdang.login.request;

import com.dangdang.ddsharesdk.ShareConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.network.command.StringRequest;

public final class WeChatTokenRequest extends StringRequest {
    private String code;

    public WeChatTokenRequest(OnCommandListener<String> listener, String code) {
        super(listener);
        this.code = code;
    }

    @Override
    public final RequestConstant.HttpType getHttpType() {
        return RequestConstant.HttpType.HTTPS;
    }

    @Override
    public final String getUrl() {
        StringBuilder sb = new StringBuilder();
        // The app id and secret are read from ShareConfig each time the URL is built. The code is
        // appended without encoding, and grant_type is fixed to authorization_code.
        sb.append("https://api.weixin.qq.com/sns/oauth2/access_token?appid=")
            .append(ShareConfig.getWxAppId())
            .append("&secret=").append(ShareConfig.getWxAppSecret())
            .append("&code=").append(code).append("&grant_type=")
            .append("authorization_code");
        return sb.toString();
    }
}
