/*
 * Submits the createBar action with bar details as query parameters and reports the returned bar
 * id and image URL to a Handler. appendParams writes only the optional fields that are set, while
 * actionType is always written. On success the reply's barId and barImgUrl go into a Bundle, which
 * is stored in the inherited result and sent as message 101. On failure the inherited expCode is
 * copied into result and sent as 102.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.StringUtil;

public class CreateBarRequest extends BaseStringRequest {
    /**
     * When null, both callbacks do nothing.
     */
    private Handler handler;
    private String barId;
    private String barName;
    private String barDesc;
    private String barImgUrl;
    private int actionType;
    private int bookType;
    private String objectId;
    private String tags;

    public CreateBarRequest(Handler h, String barId, String barName, String barDesc, String barImgUrl,
                            int actionType, int bookType, String objectId, String tags) {
        this.handler = h;
        this.barId = barId;
        this.barName = barName;
        this.barDesc = barDesc;
        this.barImgUrl = barImgUrl;
        this.actionType = actionType;
        this.bookType = bookType;
        this.objectId = objectId;
        this.tags = tags;
    }

    @Override
    public String getAction() {
        return "createBar";
    }

    @Override
    public void appendParams(StringBuilder sb) {
        // barName, barDesc and tags go through encode; barId, barImgUrl and objectId are appended
        // as they are.
        if (!StringUtil.isEmpty(barId)) {
            sb.append("&barId=").append(barId);
        }
        if (!StringUtil.isEmpty(barName)) {
            sb.append("&barName=").append(encode(barName));
        }
        if (!StringUtil.isEmpty(barDesc)) {
            sb.append("&barDesc=").append(encode(barDesc));
        }
        if (!StringUtil.isEmpty(barImgUrl)) {
            sb.append("&barImgUrl=").append(barImgUrl);
        }
        sb.append("&actionType=").append(actionType);
        // A bookType of 0 counts as unset and is left out, so 0 can never be sent as a real value.
        if (bookType != 0) {
            sb.append("&bookType=").append(bookType);
        }
        if (!StringUtil.isEmpty(objectId)) {
            sb.append("&objectId=").append(objectId);
        }
        if (!StringUtil.isEmpty(tags)) {
            sb.append("&tags=").append(encode(tags));
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // A key missing from the reply gives null, which is then stored in the Bundle as null.
            String barId = jsonObject.getString("barId");
            String barImgUrl = jsonObject.getString("barImgUrl");
            Bundle bundle = new Bundle();
            bundle.putString("barId", barId);
            bundle.putString("barImgUrl", barImgUrl);
            this.result.setResult(bundle);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}
