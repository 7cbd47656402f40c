/*
 * Sends delArticle for one media digest id and reports the outcome to a Handler. A successful
 * reply yields message 101, carrying the deleted id in the inherited result, but only when expCode
 * reports success.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class DelArticleRequest extends BaseStringRequest {
    private String mediaDigestId;
    private Handler handler;

    public DelArticleRequest(String mediaDigestId, Handler handler) {
        this.mediaDigestId = mediaDigestId;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return "delArticle";
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&mediaDigestId=").append(mediaDigestId);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
        // If the call completes but expCode reports no success, neither 101 nor 102 is sent.
        if(expCode.getResultStatus()) {
            if (handler != null) {
                Message msg = handler.obtainMessage(101);
                this.result.setResult(mediaDigestId);
                msg.obj = this.result;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            // Unlike success, the failure message's obj is the value from getExpCode, not the
            // result wrapper.
            msg.obj = getExpCode();
            handler.sendMessage(msg);
        }
    }
}
