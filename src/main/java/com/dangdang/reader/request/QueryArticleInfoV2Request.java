/*
 * Requests an article's details by media digest id through queryArticleInfoV2 and delivers only
 * the deserialized ArticleInfo, with no server time. When the status is good, the article is set
 * as the shared result and posted as what 101. A failed request posts what 102 with expCode
 * attached.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 本请求只返回ArticleInfo
 */
public class QueryArticleInfoV2Request extends BaseStringRequest {
    public static final String ACTION = "queryArticleInfoV2";
    private Handler mHandler;
    private String mMediaDigestId;

    public QueryArticleInfoV2Request(Handler handler, String mediaDigestId) {
        this.mHandler = handler;
        this.mMediaDigestId = mediaDigestId;
    }

    @Override
    public void appendParams(StringBuilder params) {
        params.append("&mediaDigestId=").append(mMediaDigestId);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject responseString) {
        if (expCode.getResultStatus()) {
            // When the response has no "article" key, getObject yields null, and that null is
            // still sent as the result.
            ArticleInfo articleInfo = responseString.getObject("article", ArticleInfo.class);
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(101);
                this.result.setResult(articleInfo);
                msg.obj = this.result;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject responseString) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            // The error code rides on the result object, so receivers of what 102 read it from
            // msg.obj.
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }
}
