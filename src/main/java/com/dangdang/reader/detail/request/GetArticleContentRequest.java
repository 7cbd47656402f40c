/*
 * Does a plain GET of the URL given at construction and is registered as its own command listener,
 * so the result goes straight into a handler message.
 */
package com.dangdang.reader.detail.request;

import android.os.Handler;

import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.network.command.StringRequest;

import java.util.HashMap;

/**
 * Fetches the HTML body of an article from its content URL, as text. The handler gets message 111
 * with a map of the "url" and the HTML "data", or 112 when it could not be fetched.
 */
public class GetArticleContentRequest extends StringRequest implements OnCommandListener<String> {
    private final String url;
    private final Handler handler;

    public GetArticleContentRequest(String url, Handler handler) {
        super(null);
        this.url = url;
        this.handler = handler;
        setUrl(url);
        // Registering itself here routes the framework's success and failure callbacks to
        // onSuccess and onFailed below.
        setOnCommandListener(this);
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.GET;
    }

    @Override
    public void onSuccess(String data, NetResult result) {
        if (handler != null) {
            // The url goes along with the HTML so a handler serving several requests can tell
            // which page each answer belongs to.
            HashMap<String, String> htmlData = new HashMap<String, String>();
            htmlData.put("url", url);
            htmlData.put("data", data);
            handler.sendMessage(handler.obtainMessage(111, htmlData));
        }
    }

    @Override
    public void onFailed(NetResult result) {
        if (handler != null) {
            handler.sendEmptyMessage(112);
        }
    }
}
