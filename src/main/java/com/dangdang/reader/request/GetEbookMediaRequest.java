/*
 * Loads the media of one sale by POSTing saleId with refAction fixed to browse, then maps the
 * response's mediaSale object to a StoreSale. Success is message 101 with the sale in the
 * inherited result, and it requires a non-null sale with at least one media entry. Otherwise, or
 * on network failure, message 102 carries the exception code. No message is sent when the handler
 * is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.StoreSale;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetEbookMediaRequest extends BaseStringRequest {

    public static final String ACTION_GET_MEDIA = "getMedia";

    private Handler handler;

    private String saleId;

    public GetEbookMediaRequest(String saleId, Handler handler) {

        this.saleId = saleId;
        this.handler = handler;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    /**
     * For saleId "42" this returns "&saleId=42&refAction=browse".
     */
    private String getParams() {
        String str = "&saleId=" + saleId;
        str += "&refAction=browse";
        return str;
    }

    @Override
    public String getAction() {
        return ACTION_GET_MEDIA;

    }

    @Override
    public void appendParams(StringBuilder sb) {

    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        StoreSale mediaSale = parse(json);
        // A sale that parses but has a null or empty media list is reported as failure.
        if (mediaSale != null && mediaSale.getMediaList() != null && mediaSale.getMediaList().size() != 0) {
            dealRequestDataSuccess(mediaSale);
        } else {
            dealRequestDataFail();
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        dealRequestDataFail();
    }

    /**
     * If mediaSale is absent, calling toString on null throws, and the exception is caught. The
     * method therefore returns null for a null json, a missing object or a parse error.
     */
    private StoreSale parse(JSONObject json) {
        StoreSale mediaSale = null;
        try {
            mediaSale =
                    json == null ? null : JSON.parseObject(json.getJSONObject("mediaSale").toString(), StoreSale.class);
        } catch (Exception e) {
            e.printStackTrace();
            return mediaSale;
        }
        return mediaSale;
    }

    private void dealRequestDataSuccess(StoreSale mediaSale) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            result.setResult(mediaSale);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
