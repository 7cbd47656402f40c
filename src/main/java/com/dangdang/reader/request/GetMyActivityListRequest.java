/*
 * Loads one page of the current user's reading activities by posting the page number with a fixed
 * page size of 10, and sends the outcome to the caller's Handler. The reply's activityList array
 * becomes a list of ReadActivityInfo. That list is sent as message 101 in the inherited result
 * object; it is null when the reply or array is missing or parsing throws. Only a transport
 * failure takes the 102 path through dealRequestDataFail.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

public class GetMyActivityListRequest extends BaseStringRequest {

    private Handler mHandler;

    private int     page;

    /**
     * This is a fixed page size; neither the constructor nor any setter changes it.
     */
    private int     pageSize = 10;

    public GetMyActivityListRequest(Handler handler, int page) {
        mHandler = handler;
        this.page = page;
    }

    @Override
    public String getPost() {
        // For page 2 the body is "&page=2&pageSize=10".
        String param = "&page=" + page;

        return param + "&pageSize=" + pageSize;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder result) {
    }
    
    private List<ReadActivityInfo> parseData(JSONObject json) {
        List<ReadActivityInfo> returnInfo = null;
        if (json != null) {
            try {
                returnInfo = JSON.parseArray(json.getString("activityList"),
                        ReadActivityInfo.class);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnInfo;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        List <ReadActivityInfo> returnInfo = parseData(json);
        // A null list from parseData is stored as the result in the same way as a real one.
        this.result.setResult(returnInfo);
        Message msg = mHandler.obtainMessage(101, this.result);
        mHandler.sendMessage(msg);

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        dealRequestDataFail();
    }
    
    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }
    
    /** 取得当前用户的阅读活动列表 */
    public final static String ACTION = "myActivityList";
}
