/*
 * Fetches one article by media digest id through action queryArticleInfoV2, sending the id as a
 * query parameter. When the status is good, a Bundle holds the deserialized ArticleInfo under
 * "article" and the server time under "systemDate". That Bundle is set as the shared result and
 * posted to the handler as what 101. A failed request posts what 102 with the current expCode
 * attached to the result.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.zframework.network.command.OnCommandListener;

public class QueryArticleInfoRequest extends BaseStringRequest {
    public static final String ACTION_QUERYARTICLEINFO_V2 = "queryArticleInfoV2";
    private String mediaDigestId;
    private Handler handler;

    public QueryArticleInfoRequest(String mediaDigestId, Handler handler) {
        this.mediaDigestId = mediaDigestId;
        this.handler = handler;
    }

    @Override
    public void appendParams(StringBuilder params) {
        params.append("&mediaDigestId=").append(mediaDigestId);
    }

    @Override
    public String getAction() {
        return ACTION_QUERYARTICLEINFO_V2;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject responseString) {
        if (expCode.getResultStatus()) {
            ArticleInfo articleInfo = responseString.getObject("article", ArticleInfo.class);
            // fastjson's getLongValue returns 0 when "systemDate" is absent, so receivers see 0
            // rather than an exception.
            long visitTime = responseString.getLongValue("systemDate");
            if (handler != null) {
                Message msg = handler.obtainMessage(101);
                Bundle bundle = new Bundle();
                bundle.putSerializable("article", articleInfo);
                bundle.putLong("systemDate", visitTime);
                this.result.setResult(bundle);
                msg.obj = this.result;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject responseString) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            // expCode is copied onto the result so the receiver of what 102 can read the error
            // from msg.obj.
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}
