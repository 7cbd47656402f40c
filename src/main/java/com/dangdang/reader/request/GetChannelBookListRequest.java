/*
 * Fetches one range of books from a book list by POSTing start, end and the list id to the
 * bookListDetail action. The body is parsed with fastjson into a BookListHolder, and any non-null
 * holder is sent to the handler as message 101. A null or unparseable body, or a network failure,
 * sends message 102. The inherited result object carries the data in both cases.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.BookListHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetChannelBookListRequest extends BaseStringRequest {
    public static final String ACTION = "bookListDetail";

    private Handler mHandler;
    private String mBookListId;
    /**
     * Sent as the start and end parameters; their bounds are not checked here.
     */
    private int mStart, mEnd;

    public GetChannelBookListRequest(Handler handler, int start, int end, String bookListId) {
        mHandler = handler;
        mStart = start;
        mEnd = end;
        mBookListId = bookListId;
    }


    @Override public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getPost() {
        StringBuffer post = new StringBuffer();
        // Example: start 0, end 9 and id "42" give "&start=0&end=9&bookListId=42".
        post.append("&start=" + mStart);
        post.append("&end=" + mEnd);
        post.append("&bookListId=" + mBookListId);

        return post.toString();
    }

    @Override public String getAction() {
        return ACTION;
    }

    @Override public void appendParams(StringBuilder builder) {
    }


    private BookListHolder parseData(JSONObject jo) {
        BookListHolder w = null;
        if (jo != null) {
            try {
                w = JSON.parseObject(jo.toString(), BookListHolder.class);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return w;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject jo) {
        BookListHolder w = parseData(jo);
        // Unlike the bookList info request, the holder's book list is not checked here, so a
        // holder without books still counts as success.
        if (w == null) {
            dealRequestDataFail();
            return;
        }

        result.setResult(w);
        Message msg = mHandler.obtainMessage(101, result);
        mHandler.sendMessage(msg);

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject jo) {
        dealRequestDataFail();
    }

    /**
     * Adds no error code; the handler gets the result object as it stands.
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }
}
