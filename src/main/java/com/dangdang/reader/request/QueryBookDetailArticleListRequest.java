/*
 * Queries the article list for a book's bar page through queryArticleListV2, sending barId and
 * objectId in a POST body built by getParams while appendParams stays empty. The whole response is
 * deserialized with fastjson into a BarHolder. A non-null holder goes to dealRequestDataSuccess,
 * which posts what 101. A null response, a parse exception or a network failure go to
 * dealRequestDataFail, which posts what 102 with expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class QueryBookDetailArticleListRequest extends BaseStringRequest {
    public static final String ACTION_QUERY_ARTICLE_LIST_V2 = "queryArticleListV2";
    private String barId;
    private String objectId;
    private Handler handler;

    public QueryBookDetailArticleListRequest(String barId, String objectId, Handler handler) {
        this.barId = barId;
        this.objectId = objectId;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_QUERY_ARTICLE_LIST_V2;
    }

    @Override
    public String getPost() {
        // The filters travel only in this body, and appendParams adds nothing.
        return getParams();
    }

    private String getParams() {
        StringBuilder params = new StringBuilder();
        // Empty or null ids are left out. For example, barId "" and objectId "9" give
        // "&objectId=9", and two empty ids give an empty body.
        if (!TextUtils.isEmpty(barId)) params.append("&barId=").append(barId);
        if (!TextUtils.isEmpty(objectId)) params.append("&objectId=").append(objectId);

        return params.toString();
    }

    @Override
    public void appendParams(StringBuilder params) {
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject responseString) {
        // The success path does not consult expCode. Only whether parsing produced a holder
        // decides which message is sent.
        BarHolder holder = parser(responseString);
        if (null == holder) {
            dealRequestDataFail();
        } else {
            dealRequestDataSuccess(holder);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject responseString) {
        dealRequestDataFail();
    }

    private BarHolder parser(JSONObject responseString) {
        BarHolder barHolder;
        try {
            // A parse exception is caught and turned into null, so it reaches the failure path
            // instead of escaping the callback.
            barHolder = null == responseString ? null : JSON.parseObject(responseString.toString(), BarHolder.class);
        } catch (Exception e) {
            barHolder = null;
            e.printStackTrace();
        }
        return barHolder;
    }

    /**
     * The parameter name result hides the inherited field, which is why the field is reached
     * through this.result.
     */
    private void dealRequestDataSuccess(BarHolder result) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            this.result.setResult(result);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}
