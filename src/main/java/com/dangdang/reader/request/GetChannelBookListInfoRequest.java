/*
 * Fetches the header information of one book list by POSTing its id and a refer value to the
 * bookList action. The body is parsed into a BookListHolder, and only a holder whose getBookList()
 * is non-null goes to the handler as message 101. Anything else, including a network failure,
 * becomes message 102. The inherited result object is the payload of both messages.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.BookListHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetChannelBookListInfoRequest extends BaseStringRequest {
    public static final String ACTION = "bookList";

    private Handler mHandler;
    private String mBookListId;
    private String mRefer;

    public GetChannelBookListInfoRequest(Handler handler, String bookListId, String refer) {
        mHandler = handler;
        mBookListId = bookListId;
        mRefer = refer;
    }


    @Override public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getPost() {
        // The two appends differ in style, but both produce "&key=value". Example: id "5" and
        // refer "home" give "&bookListId=5&refer=home".
        StringBuffer post = new StringBuffer();
        post.append("&bookListId=" + mBookListId);
        post.append("&refer=").append(mRefer);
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
        // A body that parses but lacks the book list is rejected, not only one that fails to
        // parse.
        if (w == null || w.getBookList() == null) {
            dealRequestDataFail();
            return;
        }
        result.setResult(w);
        // obtainMessage(what, obj) sets the payload in the same call.
        Message msg = mHandler.obtainMessage(101, result);
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject jo) {
        dealRequestDataFail();
    }

    /**
     * Failure messages carry the result object with no error code set in this class.
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

}
