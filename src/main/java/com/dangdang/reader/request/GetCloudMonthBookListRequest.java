/*
 * Fetches the cloud shelf's monthly book list for a set of product ids and reports the outcome to
 * a Handler. The constructor stores the Handler, the ids and a sync or async flag. appendParams
 * turns the ids into the query. onRequestSuccess parses the JSON into a CloudShelfMonthHolder and
 * posts message 101. A body that cannot be parsed, or a failed request, posts message 102 instead,
 * and both messages carry the flag in arg1 so one handler can tell the two modes apart.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.shelf.domain.CloudShelfMonthHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/** 获取云书架包月信息 */
public class GetCloudMonthBookListRequest extends BaseStringRequest {

    private Handler mHandler;
    
    /**
     * Sent as one comma-separated productIds parameter; a null or empty list leaves the parameter
     * out.
     */
    private ArrayList<String> mProductIds;
    
    /** 同步月读信息 */
    public static final int SYNC_MONTHLY_INFO = 1;
    
    /** 异步月读信息 */
    public static final int ASYNC_MONTHLY_INFO = 2;
    
    /**
     * Holds SYNC_MONTHLY_INFO or ASYNC_MONTHLY_INFO, chosen by the constructor's boolean, and is
     * copied into arg1 of each message this request sends.
     */
    private int mIsSync;

    public static final String ACTION = "getUserChannelBookList";
    
    public GetCloudMonthBookListRequest(Handler handler, ArrayList<String> productIds, boolean isSyncMonthlyInfo) {
        mHandler = handler;
        mProductIds = productIds;
        if (isSyncMonthlyInfo) {
            mIsSync = SYNC_MONTHLY_INFO;
        } else {
            mIsSync = ASYNC_MONTHLY_INFO;
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * Puts a comma before every id and then deletes the first character; for example ["a","b"]
     * gives ",a,b" and then "a,b". The early null return keeps deleteCharAt(0) from running on an
     * empty builder.
     */
    private String getProductIds() {
        if (mProductIds == null || mProductIds.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String id : mProductIds) {
            sb.append(",").append(id);
        }
        sb.deleteCharAt(0);
        return sb.toString();
    }

    @Override
    public void appendParams(StringBuilder sb) {
        String mediaIds = getProductIds();
        if (!TextUtils.isEmpty(mediaIds)) {
            sb.append("&productIds=").append(mediaIds);
        }
        // Added whether or not any ids were written.
        sb.append("&gzip=yes");
    }

    /**
     * Turns the JSONObject back into text and binds it to CloudShelfMonthHolder; a null json or
     * any parse exception yields null, which onRequestSuccess treats as failure.
     */
    private CloudShelfMonthHolder parseData(JSONObject json) {
        CloudShelfMonthHolder cloudShelfMonthHolder = null;
        try {
            cloudShelfMonthHolder = (json == null) ? null : JSON.parseObject(json.toString(), CloudShelfMonthHolder.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloudShelfMonthHolder;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult cmd, JSONObject json) {
        CloudShelfMonthHolder cloudShelfMonthHolder = parseData(json);
        if (cloudShelfMonthHolder != null) {
            result.setResult(cloudShelfMonthHolder);
            Message msg = mHandler.obtainMessage(101, result);
            msg.arg1 = mIsSync;
            mHandler.sendMessage(msg);
        } else {
            dealRequestDataFail();
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult cmd, JSONObject json) {
        dealRequestDataFail();
    }

    /**
     * Shared failure path for failed requests and unparseable bodies; it does nothing when no
     * Handler was given.
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = this.result;
            msg.arg1 = mIsSync;
            mHandler.sendMessage(msg);
        }
    }
}
