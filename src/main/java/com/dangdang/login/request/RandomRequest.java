/*
 * Requests a captcha image from the server's "getCaptcha" action and routes the result through
 * RandomListener to the given handler.
 */
package com.dangdang.login.request;

import android.os.Handler;

import com.dangdang.zframework.network.command.BitmapRequest;

public final class RandomRequest extends BitmapRequest {
    private String url;
    Handler handler;
    
    public RandomRequest(Handler handler, String url) {
        super(null);
        // The listener is set on the inherited field after super(null). handler is package-visible
        // so that RandomListener can post to it.
        this.mOnCommandListener = new RandomListener(this);
        this.handler = handler;
        // The URL is fixed at construction, so the base url must already end in "?" or "&".
        this.url = url + "action=getCaptcha";
    }

    @Override
    public final String getUrl() {
        return url;
    }
}
