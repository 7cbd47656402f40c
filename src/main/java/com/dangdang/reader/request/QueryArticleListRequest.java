/*
 * Loads article list items for a bar or object through queryArticleListV2, sending the filters and
 * the last visit time as query parameters. When the status is good, each element of "articleList"
 * is deserialized to ArticleListItem in server order, and the list becomes the shared result. The
 * server's "systemDate" travels separately in the message's data Bundle, under the same key as the
 * outgoing "lastVisitDateMsec" parameter. A failure posts what 102 with expCode.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryArticleListRequest extends BaseStringRequest {
    public static final String ACTION_QUERYARTICLELIST_V2 = "queryArticleListV2";
    private String barId;
    private String objectId;
    private long lastModifiedDateMsec;
    private long lastVisitDateMsec;
    private Handler handler;

    public QueryArticleListRequest(String barId, String objectId, long lastModifiedDateMsec, long lastVisitDateMsec, Handler handler) {
        this.barId = barId;
        this.objectId = objectId;
        this.lastModifiedDateMsec = lastModifiedDateMsec;
        this.lastVisitDateMsec = lastVisitDateMsec;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_QUERYARTICLELIST_V2;
    }

    @Override
    public void appendParams(StringBuilder params) {
        // The optional filters are left out when empty, and lastModifiedDateMsec is left out when
        // it is 0. lastVisitDateMsec is always sent, even as 0. For example, barId "12", an empty
        // objectId, modified 0 and visit 0 give "&barId=12&lastVisitDateMsec=0".
        if (StringUtil.isEmpty(barId) == false) params.append("&barId=").append(barId);
        if (StringUtil.isEmpty(objectId) == false) params.append("&objectId=").append(objectId);
        if (lastModifiedDateMsec != 0) params.append("&lastModifiedDateMsec=").append(lastModifiedDateMsec);
        params.append("&lastVisitDateMsec=").append(lastVisitDateMsec);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject responseString) {
        if (expCode.getResultStatus()) {
            JSONArray array = responseString.getJSONArray("articleList");
            // getLongValue gives 0 when "systemDate" is absent.
            long visitTime = responseString.getLongValue("systemDate");
            List<ArticleListItem> list = new ArrayList<ArticleListItem>();
            int size = array.size();
            for (int i = 0; i < size; i++) {
                list.add(array.getObject(i, ArticleListItem.class));
            }

            if (handler != null) {
                Message msg = handler.obtainMessage(101);
                this.result.setResult(list);
                msg.obj = this.result;
                // The timestamp goes in msg.getData() rather than in the result object, so
                // receivers of what 101 read the list from msg.obj and the time from the data
                // Bundle.
                Bundle b = new Bundle();
                b.putLong("lastVisitDateMsec", visitTime);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject responseString) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}
