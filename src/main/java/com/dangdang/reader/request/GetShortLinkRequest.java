/*
 * Asks a short-link service to shorten a URL and posts the result to a Handler. getUrl overrides
 * the request address with a fixed endpoint, and getPost sends the URL minus its last character.
 * onRequestSuccess reads the raw response text through parseData. It posts message 101 with the
 * short URL in the inherited result, or 102 when no URL was obtained.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.StringUtil;

/**
 * Description:获取发送的好友短链接.
 */
public class GetShortLinkRequest extends BaseStringRequest {

    private Handler mHandler;
    private String mUrl;

    public GetShortLinkRequest(Handler mHandler, String url) {
        this.mHandler = mHandler;
        this.mUrl = url;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder stringBuilder) {

    }

    @Override
    public String getUrl() {
        return "http://shortlink.example:8082/shortLink/getShortLink.go?";
    }

    @Override
    public String getPost() {
        // 去掉链接的最后一个字符
        StringBuffer sb = new StringBuffer();
        // The last character of the url is dropped: "abc/" is sent as "abc", URL-encoded so that
        // its own "&" and "=" stay in the value. An empty url throws
        // StringIndexOutOfBoundsException, and a null url throws NullPointerException.
        sb.append("&mappingLinkUrl=" + encode(mUrl.substring(0, mUrl.length() - 1)));
        return sb.toString();
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        // parseData ignores the JSONObject argument and works on the inherited data text instead.
        String url = parseData();
        if (StringUtil.isEmpty(url)) {
            dealRequestDataFail();
        } else {
            this.result.setResult(url);
            Message msg = mHandler.obtainMessage(101, this.result);
            mHandler.sendMessage(msg);
        }
    }

    private String parseData() {

        String shortUrl = null;
        // Empty response text yields "", which onRequestSuccess treats as a failure.
        if (StringUtil.isEmpty(data)) {
            shortUrl = "";
        } else {
            try {
                JSONObject jo = JSON.parseObject(data);
                String success = jo.getString("success");
                // A "success" value of "false" also yields "". Any other value, including a
                // missing key, takes "shortUrl" as the answer.
                if ("false".equals(success)) {
                    shortUrl = "";
                } else {
                    shortUrl = jo.getString("shortUrl");
                }
            } catch (Exception e) {
                // After a parse exception, shortUrl stays null and is returned as it is.
                e.printStackTrace();
            }
        }
        return shortUrl;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    private void dealRequestDataFail() {
        // No error code is copied into result here, so the receiver of 102 gets result unchanged.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    public static final String ACTION = "getShortLink";
}
