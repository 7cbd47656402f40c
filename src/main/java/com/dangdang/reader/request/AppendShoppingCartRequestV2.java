/*
 * Adds electronic books to the cart and reports through a listener instead of a Handler. The
 * listener is held through a WeakReference, so the pending request does not keep the caller alive,
 * and a collected caller simply gets no callback. On success the parsed cart id is first stored in
 * AppInfo, then handed to the listener in a RequestResult. On failure the body's status field is
 * parsed into a ServerStatus for the listener. init runs once from the constructor.
 */
package com.dangdang.reader.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class AppendShoppingCartRequestV2 extends BaseStringRequest {

    public static final String ACTION_APPEND_EBOOK_TO_SHOPPING_CART = "appendShoppingCart";

    private WeakReference<IRequestListener<RequestResult>> mRequestListener;
    /**
     * 产品ID.
     */
    private String productIds;

    public AppendShoppingCartRequestV2(String productIds, IRequestListener<RequestResult> requestListener) {
        this.productIds = productIds;
        this.mRequestListener = new WeakReference<IRequestListener<RequestResult>>(requestListener);
        init();
    }

    private void init() {
        setToMainThread(true);
    }

    @Override
    public String getPost() {
        return getParams();
    }

    /**
     * 获得请求参数.
     */
    private String getParams() {
        StringBuilder sb = new StringBuilder();
        AppInfo appInfo = new AppInfo(DDApplication.getApplication());
        // productIds is appended unencoded as productArray. The cart id saved by an earlier
        // success is sent back with each add.
        sb.append("&productArray=" + productIds);
        sb.append("&cartId=" + appInfo.getEBookShoppingCartId());
        // 电商的统计，拼接“&tradeType=cart”，并且添加电商的统计参数
        String buyBookStatistics = BuyBookStatisticsUtil.getInstance()
                .getStatisticsParam();
        // Unlike the Handler-based request, tradeType=cart is always added whenever statistics
        // exist, because this class has no one-key path.
        if (!TextUtils.isEmpty(buyBookStatistics)) {
            sb.append("&tradeType=cart");
            sb.append(buyBookStatistics);
        }
        return sb.toString();
    }

    /**
     * 获得action
     */
    @Override
    public String getAction() {

        return ACTION_APPEND_EBOOK_TO_SHOPPING_CART;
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
        // The cartId is parsed and saved even if the listener is gone.
        String cartId = parse(bodyJson);
        dealRequestDataSuccess(cartId);
        // get() returns null once the listener has been garbage collected. A new RequestResult is
        // built for each success and carries the same cartId that was just stored.
        IRequestListener<RequestResult> requestListener = mRequestListener.get();
        if (requestListener != null) {
            RequestResult requestResult = new RequestResult();
            requestResult.cartId = cartId;
            requestListener.onRequestSuccess(result, requestResult);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject bodyJson) {
        IRequestListener<RequestResult> requestListener = mRequestListener.get();
        if (requestListener != null) {
            // serverStatus stays null when the body is missing, when reading status throws, or
            // when parsing it as ServerStatus throws, so listeners must accept null.
            IRequestListener.ServerStatus serverStatus = null;
            if (bodyJson != null) {
                try {
                    String status = bodyJson.getString("status");
                    serverStatus = JSON.parseObject(status, IRequestListener.ServerStatus.class);
                } catch (Exception e) {
                    serverStatus = null;
                }
            }
            requestListener.onRequestFailed(result, serverStatus);
        }
    }

    /**
     * 解析返回的数据.
     */
    private String parse(JSONObject bodyJson) {
        // The result is null without a body, "" if reading the key throws, and otherwise the value
        // of cartId.
        String cartId = null;
        if (bodyJson != null) {
            cartId = "";
            try {
                cartId = bodyJson.getString("cartId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cartId;
    }

    /**
     * 加入购物车成功
     */
    private void dealRequestDataSuccess(String cartId) {
        AppInfo appInfo = new AppInfo(DDApplication.getApplication());
        // Stores the value unconditionally, including null, replacing any earlier electronic-book
        // cart id.
        appInfo.setEBookShoppingCartId(cartId);
    }

    /**
     * Implements Serializable, so it can be put into a Bundle or Intent extra.
     */
    public static class RequestResult implements Serializable {
        public String cartId;
    }
}
