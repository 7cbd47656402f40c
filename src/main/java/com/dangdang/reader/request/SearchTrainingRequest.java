/*
 * Searches trainings by keyword within a start and end range, sent with POST, and reports back
 * through a Handler. getPost builds the form body. On success, parse converts searchTrainingList
 * into Training objects, and dealRequestDataSuccess wraps them in the shared result as message
 * 101. On failure, dealRequestDataFail sends message 102 carrying the request's expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchTrainingRequest extends BaseStringRequest {

    public static final String ACTION = "searchTraining";

    private Handler handler;
    private String keyword;
    private int start;
    private int end;

    public SearchTrainingRequest(String keyword, int start, int end, Handler handler) {
        this.keyword = keyword;
        this.start = start;
        this.end = end;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder builder) {
    }

    @Override
    public String getPost() {
        StringBuilder builder = new StringBuilder();
        try {
            // URLEncoder.encode with a charset name declares a checked exception, hence the try.
            // If keyword is null the call throws before anything is appended, so the catch returns
            // an empty body with no start or end.
            builder.append("&keyword=" + URLEncoder.encode(keyword, "utf-8"));
            builder.append("&start=" + start);
            builder.append("&end=" + end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject obj) {
        ArrayList<Training> list = parse(obj);
        dealRequestDataSuccess(list);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject obj) {
        dealRequestDataFail();
    }

    /**
     * Returns null, not an empty list, in three cases: obj is null, the array is missing or empty,
     * or any element fails to parse. Receivers of message 101 must therefore accept a null
     * payload. Each element is turned back into text and parsed into a Training.
     */
    private ArrayList<Training> parse(JSONObject obj) {
        Training repTraining = null;
        ArrayList<Training> list = null;
        try {
            if (obj != null) {
                JSONArray jsonArr = obj.getJSONArray("searchTrainingList");
                if (jsonArr != null && jsonArr.size() > 0) {
                    list = new ArrayList<Training>();
                    for (int i = 0; i < jsonArr.size(); i++) {
                        JSONObject mJSONObject = (JSONObject) jsonArr.get(i);
                        repTraining = JSON.parseObject(mJSONObject.toString(), Training.class);
                        list.add(repTraining);
                    }
                }
            }
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    private void dealRequestDataSuccess(ArrayList<Training> list) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // list may be null here and is stored as it is.
            result.setResult(list);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            // Carries the request's expCode along with the result, so the receiver can see the
            // failure details.
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

}
