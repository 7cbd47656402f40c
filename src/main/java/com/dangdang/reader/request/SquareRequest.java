/*
 * Loads modules for a location with GET and returns them through a Handler. The action is always
 * squareV2. moduleLocation picks how squareInfo is parsed: "square" gives a list of BarModuleData
 * and "hotArticle" a list of ArticleListResult. On failure the code attaches expCode and sends
 * message 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.ArticleListResult;
import com.dangdang.reader.bar.domain.BarModuleData;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场 Request
 */
public class SquareRequest extends BaseStringRequest {

    public static final String LOCATION_SQUARE = "square";
    public static final String LOCATION_HOT = "hotArticle";
    public static final String LOCATION_SQUARE_V2 = "squareV2";

    private String moduleLocation;
    private Handler handler;

    public SquareRequest(String moduleLocation, Handler handler) {
        this.moduleLocation = moduleLocation;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return LOCATION_SQUARE_V2;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.GET;
    }

    @Override
    public void appendParams(StringBuilder builder) {
        // moduleLocation is appended as it is and also decides how the reply is parsed.
        builder.append("&moduleLocation=").append(moduleLocation);
    }


    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject obj) {
        // Nothing is sent when expCode reports a failed status, so in that case the Handler hears
        // neither 101 nor 102.
        if (expCode.getResultStatus()) {
            JSONArray array = obj.getJSONArray("squareInfo");
            if (array != null) {
                // For any other location, including squareV2, the result is left as it was, but
                // message 101 is still sent. The same holds when squareInfo is missing.
                if (moduleLocation.equals(LOCATION_SQUARE)) {
                    List<BarModuleData> data = new ArrayList<BarModuleData>();
                    for (int i = 0, size = array.size(); i < size; i++) {
                        data.add(array.getObject(i, BarModuleData.class));
                    }
                    this.result.setResult(data);
                } else if (moduleLocation.equals(LOCATION_HOT)) {
                    List<ArticleListResult> data = new ArrayList<ArticleListResult>();
                    for (int i = 0, size = array.size(); i < size; i++) {
                        data.add(array.getObject(i, ArticleListResult.class));
                    }
                    this.result.setResult(data);
                }
            }
            if (handler != null) {
                Message msg = handler.obtainMessage(101);
                msg.obj = this.result;
                handler.sendMessage(msg);
            }
        }
    }


    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            // Attaches expCode so the receiver can see why the load failed.
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

}
