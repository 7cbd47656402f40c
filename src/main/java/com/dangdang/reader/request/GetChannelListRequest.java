/*
 * Loads a page of channels from a column by POSTing column type, start and end positions, an
 * isFull flag and a bare isChannel key to the column action. The parsed ChannelListHolder goes to
 * the handler as message 101. A null or unparseable body, or a network failure, sends message 102
 * instead. The inherited result object is the payload either way.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.ChannelListHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetChannelListRequest extends BaseStringRequest {
    private Handler mHandler;
    private String mColumnType;
    /**
     * Kept as a string and sent as given.
     */
    private String mIsFull;
    private int mStart;
    private int mEnd;

    public GetChannelListRequest(Handler handler, int start, int end, String columnType, String isFull) {
        mHandler = handler;
        mColumnType = columnType;
        mIsFull = isFull;
        mStart = start;
        mEnd = end;
    }

    @Override
    public String getPost() {
        // Example: columnType "a", start 0, end 19 and isFull "1" give
        // "&columnType=a&start=0&end=19&isFull=1&isChannel".
        StringBuffer post = new StringBuffer();
        post.append("&columnType=" + mColumnType);
        post.append("&start=" + mStart);
        post.append("&end=" + mEnd);
        post.append("&isFull=" + mIsFull);
        // This key is sent without "=" or a value.
        post.append("&isChannel");

        return post.toString();
    }

    @Override public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override public String getAction() {
        return "column";
    }

    @Override public void appendParams(StringBuilder builder) {
    }

    private ChannelListHolder parseData(JSONObject jo) {
        ChannelListHolder w = null;
        if (jo != null) {
            try {
                w = JSON.parseObject(jo.toString(), ChannelListHolder.class);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return w;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject jo) {
        ChannelListHolder w = parseData(jo);
        // Any non-null holder is accepted; its contents are not inspected.
        if (w != null) {
            result.setResult(w);
            Message msg = mHandler.obtainMessage(101, result);
            mHandler.sendMessage(msg);
        }
        else {
            dealRequestDataFail();
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject jo) {
        dealRequestDataFail();
    }

    /**
     * Sets no error code; the result object is sent as it stands.
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

}
