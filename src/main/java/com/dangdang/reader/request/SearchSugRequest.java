/*
 * Fetches search suggestions for a keyword and type and hands them to a Handler. appendParams puts
 * both values in the query. On success the sugs array is bound, element by element, to Suggestion
 * objects. These are stored in the shared result with this request's action name and sent as
 * message 101, with the count in arg1. On failure message 102 is sent with the result object as it
 * stands.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.search.domain.Suggestion;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.LinkedList;
import java.util.List;

public class SearchSugRequest extends BaseStringRequest {

    private String keyword;

    private int type;

    private Handler handler;

    public SearchSugRequest(Handler handler, String keyword, int type) {
        this.handler = handler;
        this.keyword = keyword;
        this.type = type;
    }

    @Override
    public String getAction() {
        return "searchSug";
    }

    @Override
    public void appendParams(StringBuilder builder) {
        // The keyword is encoded here when the query is built, not in the constructor.
        builder.append("&keyword=").append(encode(keyword));
        builder.append("&type=").append(type);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            List<Suggestion> data = getList(obj);
            this.result.setResult(data);
            this.result.setAction(getAction());
            msg.obj = this.result;
            msg.arg1 = data.size();
            handler.sendMessage(msg);
        }
    }

    /**
     * Binds each sugs element to a Suggestion through fastjson. A missing array or a bad element
     * is caught and printed, and the method returns whatever was added before the error. The list
     * is never null.
     */
    private List<Suggestion> getList(JSONObject obj) {
        List<Suggestion> result = new LinkedList<Suggestion>();
        try {
            JSONArray array = obj.getJSONArray("sugs");
            for (int i = 0; i < array.size(); i++) {
                result.add(array.getObject(i, Suggestion.class));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject obj) {
        // Unlike the success path, this leaves the result's action unset.
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

}
