/*
 * Request whose result is the response body decoded as text with the request's encoding. It is
 * always sent with GET, whatever setHttpMode was given.
 */
package com.dangdang.zframework.network.command;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.RequestConstant;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {

    public StringRequest(int time_out, OnCommandListener<String> respondListener) {
        super(time_out, respondListener, String.class);
    }

    public StringRequest(OnCommandListener<String> respondListener) {
        super(respondListener, String.class);
    }

    @Override
    public String parse(byte[] data) {
        String result = "";
        try {
            // The encoding is utf-8 unless setEncode changed it.
            result = new String(data, getEncode());
        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding name is logged and yields an empty string rather than null.
            LogM.e(e.toString());
        }
        return result;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.GET;
    }

    @Override
    public boolean isTrustAllHost() {
        return false;
    }

}
