/*
 * Sends a checkout request for the paper-book cart and reports to a Handler: code 101 with the
 * inherited result on success, or code 102 with the inherited expCode on failure. The body is
 * assembled in getPost from AppInfo and platform config at call time. The cart id it sends is
 * therefore the one stored by an earlier paper-book add-to-cart.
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

public class BalanceCartRequest extends BaseStringRequest {
    /**
     * ACTION.
     */
    public static final String ACTION_BALANCE_CART = "balanceCart";

    private Handler handler;

    /**
     * @param handler 用于回调.
     */
    public BalanceCartRequest(Handler handler) {
        // Passes 30 * 1000 = 30000 to the base request's constructor, whereas the other requests
        // here use the no-argument constructor.
        super(30 * 1000);
        this.handler = handler;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    /**
     * 获得请求参数.
     */
    private String getParams() {
        AppInfo appInfo = new AppInfo(DDApplication.getApplication());
        // Three parameters are joined in a fixed order: cartId, fromPlatform, orderSource. Any
        // value that is null is concatenated as the text "null".
        String cartId = "&cartId=" + appInfo.getPaperBookShoppingCartId();
        String fromPlatform = "&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform();
        String channelId = "&orderSource=" + appInfo.getChannelId();
        return cartId + fromPlatform + channelId;
    }

    /**
     * 获得action
     */
    @Override
    public String getAction() {

        return ACTION_BALANCE_CART;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {

        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder sb) {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject bodyJson) {
        // 结算成功
        dealRequestDataSuccess();
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject bodyJson) {
        // 结算失败
        dealRequestDataFail();
    }

    /**
     * 结算成功
     */
    private void dealRequestDataSuccess() {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // Success forwards the inherited result unchanged; no fields of the response body are
            // read.
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * 结算失败
     */
    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }


}
