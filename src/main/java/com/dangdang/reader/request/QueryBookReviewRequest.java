/*
 * Fetches book reviews for a start/end range through queryBookReview, sending both bounds as query
 * parameters. On success the "BookReviewList" field is parsed with fastjson into a list of
 * CommBookReview and posted as what 101 in the shared result, without checking expCode. A failure
 * posts what 102 with the result as it stands and no expCode attached.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.find.domain.CommBookReview;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

public class QueryBookReviewRequest extends BaseStringRequest{
    
    public static final String ACTION = "queryBookReview";
    private Handler handler;
    private int start;
    private int end;

    public QueryBookReviewRequest(Handler handler, int start, int end) {
        this.handler = handler;
        this.start = start;
        this.end = end;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder params) {
        // start and end are sent exactly as given. Nothing here checks their order or range.
        params.append("&start=");
        params.append(start);
        params.append("&end=");
        params.append(end);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject responseString) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // parse returns null for a null response, and also when parsing throws. That null is
            // still delivered as the what 101 result, so receivers get either a list or null.
            this.result.setResult(parse(responseString));
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
    
    private List<CommBookReview> parse(JSONObject responseString) {
        List<CommBookReview> list = null;
        if(null != responseString){
            try {
                // The list is read as a string field and then parsed separately. When
                // "BookReviewList" is absent, getString gives null and parseArray then gives null.
                list = JSON.parseArray(responseString.getString("BookReviewList"), CommBookReview.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject responseString) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

}
