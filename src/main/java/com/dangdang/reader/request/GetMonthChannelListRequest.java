/*
 * Pages through the user's monthly channel list by posting the client's last-modified date with a
 * fixed page size of 10, and reports to the caller's Handler. The whole reply is mapped onto a
 * MyMonthChannelHolder. A non-null holder goes out as message 101 in the inherited result object.
 * A null json, a mapping exception or a transport failure each lead to dealRequestDataFail and
 * message 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.MyMonthChannelHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetMonthChannelListRequest extends BaseStringRequest {

    private Handler mHandler;

    private String mLastModifiedDate;
    
    public GetMonthChannelListRequest(Handler handler, String lastModifiedDate) {
        mHandler = handler;
        mLastModifiedDate = lastModifiedDate;
    }

    @Override
    public String getPost() {
        // A date value "D" gives the body "&lastModifiedDate=D&pageSize=10", and a null date is
        // sent as the text "null".
        String param = "&lastModifiedDate=" + mLastModifiedDate;

        return param + "&pageSize=10";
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
    
    private MyMonthChannelHolder parseData(JSONObject json) {
        MyMonthChannelHolder returnInfo = null;
        try {
            // Serialises the reply back to a string so fastjson can bind it onto the holder.
            // Exceptions are logged and leave the result null.
            returnInfo = ((json == null) ? null : JSON.parseObject(json.toString(),
                    MyMonthChannelHolder.class));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return returnInfo;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        MyMonthChannelHolder returnInfo = parseData(json);
        if (returnInfo != null) {
            this.result.setResult(returnInfo);
            Message msg = mHandler.obtainMessage(101, this.result);
            mHandler.sendMessage(msg);
        }else{
            dealRequestDataFail();
        }

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        dealRequestDataFail();
    }
    
    private void dealRequestDataFail() {
        if (mHandler != null) {
            // The failure message reuses the inherited result object without setting any result on
            // it.
            Message msg = mHandler.obtainMessage(102);
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }
    
    /** 取得包月包内容 */
    public final static String ACTION = "getMonthlyChannelList";
}
