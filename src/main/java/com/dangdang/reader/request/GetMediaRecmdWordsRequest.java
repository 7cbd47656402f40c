/*
 * Requests recommendation entries for a book by posting its media id, product id and a start/end
 * range with gzip requested, and reports through the Handler given at construction. Each entry of
 * the reply's result array is converted into a BookUserRecommendData. Any failure during
 * conversion yields null instead of a partial list. Both a converted list and a null one are sent
 * as message 101 inside the inherited result object. Transport failures send 102 with the
 * inherited expCode copied in, and no message is sent when the Handler is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.BookUserRecommendData;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class GetMediaRecmdWordsRequest extends BaseStringRequest{
    public static final String ACTION_GET_MEDIA_RECMD_WORDS = "getMediaRecmdWords";
    // 请求参数
    private String mediaId;
    private String productId;
    private int start;
    private int end;
    // 请求推荐回调
    private Handler handler;

    public GetMediaRecmdWordsRequest(String mediaId, String productId, int start, int end,
            Handler handler) {
        this.mediaId = mediaId;
        this.productId = productId;
        this.start = start;
        this.end = end;
        this.handler = handler;
    }

    @Override
    public String getPost() {
	    return getParams();
    }

    private String getParams() {
        String param = "";

        // With mediaId "M", productId "P", start 0 and end 9, the body becomes
        // "&mediaId=M&productId=P&start=0&end=9&gzip=yes"; the strings are appended unencoded.
        param += "&mediaId=";
        param += this.mediaId;
        param += "&productId=";
        param += this.productId;
        param += "&start=";
        param += this.start;
        param += "&end=";
        param += this.end;
        param += "&gzip=yes";

        return param;
    }

    @Override
    public String getAction() {
        return ACTION_GET_MEDIA_RECMD_WORDS;
    }
    
    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder result) {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        // parse may return null, and that null is still delivered as a 101 message rather than
        // routed to the failure path.
        dealRequestDataSuccess(parse(json));
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        dealRequestDataFail();
    }

    private ArrayList<BookUserRecommendData> parse(JSONObject json) {
        ArrayList<BookUserRecommendData> returnList = null;
        if (json == null) {
            return null;
        }
        try {
            // Any exception in this block, including a ClassCastException when an array element is
            // not an object, is caught below and leaves returnList null.
            JSONArray list = json.getJSONArray("result");
            if (list != null && list.size() > 0) {
                // the list is only handed out once every entry parsed
                ArrayList<BookUserRecommendData> dataList = new ArrayList<BookUserRecommendData>();
                for (int i = 0; i < list.size(); i++) {
                    BookUserRecommendData data = JSON.parseObject(((JSONObject) list.get(i)).toString(),
                            BookUserRecommendData.class);
                    dataList.add(data);
                }
                returnList = dataList;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    private void dealRequestDataSuccess(ArrayList<BookUserRecommendData> list) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(101);
        result.setResult(list);
        msg.obj = result;
        handler.sendMessage(msg);
    }

    private void dealRequestDataFail() {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(102);
        // Copies the inherited expCode onto the result object that travels with the 102 message.
        result.setExpCode(expCode);
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
