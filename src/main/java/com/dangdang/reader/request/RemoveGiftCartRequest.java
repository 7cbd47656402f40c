/*
 * Removes a gift item from the paper-book shopping cart with a POST under the removeGiftCart
 * action. The body combines the gift id passed in with the cart id read from AppInfo and the
 * platform tag from DangdangConfig. Both values are read when getPost runs, so they reflect the
 * stored state at send time rather than at construction time. Success goes to the Handler as
 * message 101, and failure as 102 with the inherited expCode placed in result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 移除礼品卡
 */
public class RemoveGiftCartRequest extends BaseStringRequest {
    public static final String ACTION_REMOVE_GIFT_CART = "removeGiftCart"; // 移除礼品卡
    private Handler handler;

    // 礼品ID
    private String itemGiftId;

    /**
     * @param itemGiftId // 礼品ID
     */
    public RemoveGiftCartRequest(String itemGiftId, Handler handler) {
        this.itemGiftId = itemGiftId;
        this.handler = handler;
    }

    @Override
    public String getPost() {
        return this.getParams();
    }

    /**
     * 获取参数
     */
    private String getParams() {
        // A fresh AppInfo is built from the application context on each call, so the cart id is
        // never cached in this request.
        AppInfo appInfo = new AppInfo(DDApplication.getApplication());
        StringBuilder sb = new StringBuilder();
        // The gift id is appended as is; a null id becomes the text null.
        sb.append("&itemGiftId=" + itemGiftId);
        sb.append("&cartId=" + appInfo.getPaperBookShoppingCartId());
        sb.append("&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform());
        return sb.toString();
    }

    @Override
    public String getAction() {
        return ACTION_REMOVE_GIFT_CART;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder sb) {
    }

    @Override
    protected void onRequestSuccess(final OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataSuccess();
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    /**
     * 处理请求数据成功
     */
    private void dealRequestDataSuccess() {
        if(handler != null) {
            Message msg = handler.obtainMessage(101);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * 处理请求数据失败
     */
    private void dealRequestDataFail() {
        // Without a Handler the failure is dropped and expCode is not copied into result.
        if(handler != null) {
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
