/*
 * Asks the server for the user's book-note count and sends it to a Handler as message 101. When
 * the request fails it sends 102 with the inherited expCode instead. The count is read from
 * "bookNoteInfoNo" before the handler is checked.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetPersonalBookNoteInfoNoRequest extends BaseStringRequest
{

    public static String ACTION = "getPersonalBookNoteInfoNo";

    private Handler handler;

    public GetPersonalBookNoteInfoNoRequest(Handler handler)
    {
        super();
        this.handler = handler;
    }

    @Override
    public String getAction()
    {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder param)
    {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json)
    {

        // getInteger returns an Integer that is unboxed here, so the key must be present for the
        // assignment to succeed.
        int number = json.getInteger("bookNoteInfoNo");

        if (handler != null)
        {
            Message m = handler.obtainMessage(101);
            // The int is boxed again into result, so the receiver gets an Integer.
            result.setResult(number);
            m.obj = result;
            handler.sendMessage(m);
        }

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json)
    {
        if (handler != null)
        {
            Message m = handler.obtainMessage(102);
            result.setExpCode(expCode);
            m.obj = result;
            handler.sendMessage(m);
        }
    }

}
