package com.dangdang.login.request;

import android.os.Handler;

import com.dangdang.zframework.network.command.BitmapRequest;

public final class RandomRequest extends BitmapRequest {
    private String url;
    Handler handler;
    
    public RandomRequest(Handler paramSkipHandler, String url) {
        super(null);
        this.mOnCommandListener = new RandomListener(this);
        this.handler = paramSkipHandler;
        this.url = url + "action=getCaptcha";
    }

    @Override
    public final String getUrl() {
        return url;
    }
}
